/*
 * A settings-style row that inflates its own layout into itself and shows an icon, a name and one
 * of three indicators. An unread count appears either in a small oval badge or in a wider
 * rectangle badge. A text prompt shows instead when the task bean asks for it. setMyTaskPrompt
 * reads the bean's flags to choose between the count and the prompt. cleanMyTaskPrompt hides every
 * indicator. Each branch that shows one badge hides the other, so the two badges are never visible
 * together.
 */
package com.calbedor.heycar.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.entity.UnreadMessageCountEntity;

public class ItemRelativeLayout extends RelativeLayout {

    private ImageView ivItemIcon;
    private TextView tvItemName;
    private TextView tvItemUnreadMessageRectangle;
    private TextView tvItemUnreadMessageOval;
    private TextView tvItemMyTaskPrompt;

    public ItemRelativeLayout(Context context) {
        super(context, null);
        initView(context);
    }

    public ItemRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context);
    }

    public ItemRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void  initView(Context context){
       // Inflating with this as the parent attaches the layout's children to this row, so the
       // lookups below find them inside it.
       View view=View.inflate(context,R.layout.app_mine_relative_layout_item,this);
        ivItemIcon=(ImageView)view.findViewById(R.id.iv_item_icon);
        tvItemName=(TextView)view.findViewById(R.id.tv_item_name);
        tvItemUnreadMessageRectangle=(TextView)view.findViewById(R.id.tv_item_unread_message_rectangle);
        tvItemUnreadMessageOval=(TextView)view.findViewById(R.id.tv_item_unread_message_oval);
        tvItemMyTaskPrompt = (TextView) view.findViewById(R.id.tv_item_my_task_prompt);

    }

    /**
     * 设置左边的icon图片
     * @param resid
     */
    public  void setItemIcon(int resid){
        // Sets the background rather than the image source, so the drawable is stretched to the
        // view's bounds.
        ivItemIcon.setBackgroundResource(resid);
    }

    /**
     *设置名称
     * @param name
     */
    public  void setItemName(String name){
        tvItemName.setText(name);
    }

    /**
     * 设置未读数
     * @param count
     */
    public void setUnreadMessageText(int count) {
        // Counts 1 to 9 go in the oval as the plain number (7 shows "7"). Counts 10 to 98 go in
        // the rectangle (42 shows "42"). A count of 99 or more shows "99+", so 99 itself reads
        // "99+". Zero or a negative count hides both badges.
        if (count> 0) {
            if (count >=99){
                tvItemUnreadMessageOval.setVisibility(View.GONE);
                tvItemUnreadMessageRectangle.setVisibility(View.VISIBLE);
                tvItemUnreadMessageRectangle.setText("99+");
            }else if(count>=10&&count<99){
                tvItemUnreadMessageOval.setVisibility(View.GONE);
                tvItemUnreadMessageRectangle.setVisibility(View.VISIBLE);
                tvItemUnreadMessageRectangle.setText(String.valueOf(count));
            }else {
                tvItemUnreadMessageRectangle.setVisibility(View.GONE);
                tvItemUnreadMessageOval.setVisibility(View.VISIBLE);
                tvItemUnreadMessageOval.setText(count+"");
            }
        } else {
            tvItemUnreadMessageOval.setVisibility(View.GONE);
            tvItemUnreadMessageRectangle.setVisibility(View.GONE);
        }
    }



    /**
     * Does nothing on a null bean. When showred is 1 and type is 0, rednum drives the badges and
     * the prompt is hidden. When showred is 1 and type is anything else, the prompt shows the
     * information text, or hides if that text is empty, and the badges keep their current state.
     * When showred is not 1, all three indicators are hidden.
     */
    public void setMyTaskPrompt(UnreadMessageCountEntity.ResultBean.MyTaskMessgeBean myTaskMessgeBean) {
        if (myTaskMessgeBean != null) {
          if (myTaskMessgeBean.getShowred()==1){
              if (myTaskMessgeBean.getType()==0){
                  tvItemMyTaskPrompt.setVisibility(View.GONE);
                  setUnreadMessageText(myTaskMessgeBean.getRednum());
              } else {
                  tvItemMyTaskPrompt.setVisibility(TextUtils.isEmpty(myTaskMessgeBean.getInformation()) ? View.GONE : View.VISIBLE);
                  tvItemMyTaskPrompt.setText(TextUtils.isEmpty(myTaskMessgeBean.getInformation()) ? "" : myTaskMessgeBean.getInformation());
              }
          }else {
              tvItemUnreadMessageOval.setVisibility(View.GONE);
              tvItemUnreadMessageRectangle.setVisibility(View.GONE);
              tvItemMyTaskPrompt.setVisibility(View.GONE);
          }
        }
    }

    public void cleanMyTaskPrompt() {
        // 清除我的任务数字
        setUnreadMessageText(0);
        tvItemUnreadMessageOval.setVisibility(View.GONE);
        tvItemUnreadMessageRectangle.setVisibility(View.GONE);
        tvItemMyTaskPrompt.setVisibility(View.GONE);
    }
}
