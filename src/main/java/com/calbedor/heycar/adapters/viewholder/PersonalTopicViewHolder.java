/*
 * Holds the views of one personal topic row and fills them from a PicTextEntity. The constructor
 * first looks up the child views, then tags each one with this holder under its own view id, so
 * shared click listeners can get back to the holder. bindData formats the post time and sets the
 * avatar, name, title, counts, tags and up to three images. When a recycled holder already has
 * adapters on its tag and image layouts, bindData reuses them. Tapping an image opens
 * PictureBrowserActivity with the tapped index and the grid's image list.
 */
package com.calbedor.heycar.adapters.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.PictureBrowserActivity;
import com.calbedor.heycar.adapters.ImageAdapter;
import com.calbedor.heycar.entity.DynamicTag;
import com.calbedor.heycar.entity.my.UserTopicListEntity;
import com.calbedor.heycar.utils.DateTimeUtil;
import com.calbedor.heycar.utils.ScreenUtils;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.heycar.views.AHImageView;
import com.calbedor.heycar.views.ninegrid.IItemsLayout;
import com.calbedor.heycar.views.ninegrid.NineGridAdapter;
import com.calbedor.heycar.views.ninegrid.NineGridlayout;
import com.calbedor.heycar.views.taglayout.CircleTagAdapter;
import com.calbedor.heycar.views.taglayout.CircleTagLayout;
import com.calbedor.heycar.views.tv.CollapsibleTextView;

import java.util.ArrayList;

public class PersonalTopicViewHolder extends BaseViewHolder {

    public AHImageView userIconImg; //用户头像
    public TextView userNameTv; //用户名
    public TextView jingXuanTv; //精选
    public TextView timeTv; //发帖子时间
    public CollapsibleTextView contentTv; //折叠文本框
    public TextView praiseCountTv; //点赞数
    public TextView messageCountTv; //留言数
    public ImageView forwardCountTv; //转发
    public NineGridlayout ninegridlayout; //图片
    public CircleTagLayout taglayout; //标签

    private IItemsLayout.OnItemClickListener onImgClickListener = new IItemsLayout.OnItemClickListener() {
        @Override
        public void onItemClick(IItemsLayout parent, View view, int position) {
            Intent intent = new Intent(context,PictureBrowserActivity.class);
            intent.putExtra("POSITION", position);
            // The cast needs getList to return an ArrayList; bindData always passes an ArrayList
            // when it sets the grid's list.
            intent.putStringArrayListExtra("IMAGE_LIST", (ArrayList<String>) parent.getItemAdapter().getList());
            context.startActivity(intent);
        }
    };

    public PersonalTopicViewHolder(View itemView, Context context) {
        super(itemView, context);
        // findViews must run before setViewsTag, because setViewsTag sets tags on the views that
        // findViews looks up.
        findViews(itemView);
        setViewsTag();
    }

    private void setViewsTag(){
        userIconImg.setTag(R.id.img_user_icon,this);
        userNameTv.setTag(R.id.tv_user_name,this);
        jingXuanTv.setTag(R.id.tv_jingxuan,this);
        timeTv.setTag(R.id.tv_time, this);
        contentTv.setTag(R.id.tv_content,this);
        praiseCountTv.setTag(R.id.tv_praise_count,this);
        messageCountTv.setTag(R.id.tv_message_count, this);
        forwardCountTv.setTag(R.id.tv_forward_count, this);
        ninegridlayout.setTag(R.id.ninegridlayout, this);
        taglayout.setTag(R.id.my_tags, this);
    }

    private void findViews(View view) {
        userIconImg = (AHImageView) view.findViewById(R.id.img_user_icon);
        userNameTv = (TextView) view.findViewById(R.id.tv_user_name);
        jingXuanTv = (TextView) view.findViewById(R.id.tv_jingxuan);
        timeTv = (TextView) view.findViewById(R.id.tv_time);
        contentTv = (CollapsibleTextView) view.findViewById(R.id.tv_content);
        praiseCountTv = (TextView) view.findViewById(R.id.tv_praise_count);
        messageCountTv = (TextView) view.findViewById(R.id.tv_message_count);
        forwardCountTv = (ImageView) view.findViewById(R.id.tv_forward_count);
        ninegridlayout = (NineGridlayout) view.findViewById(R.id.ninegridlayout);
        taglayout = (CircleTagLayout) view.findViewById(R.id.my_tags);
    }

    /**
     * The post date is parsed with the pattern "yyyy-MM-dd HH:mm:ss", then turned into a time span
     * relative to now; an empty result is shown as empty text.
     */
    public void bindData(UserTopicListEntity.ResultBean.PicTextEntity entity){
        //发帖时间
        String time = DateTimeUtil.getFriendlyTimeSpanByNow(DateTimeUtil.stringToLong(entity.getPostdate(), "yyyy-MM-dd HH:mm:ss"));
        /***  用户头像  ***/
        String head = StringUtil.addPrefixForUrl(entity.getHeadImage());//列表头像
        userIconImg.setAsCircle();
        // The default head drawable is the placeholder for the avatar image.
        userIconImg.setImageUrl(head, R.drawable.icon_user_head_def);

        /***  用户名 tv_user_name  ***/
        userNameTv.setText(TextUtils.isEmpty(entity.getPost_membername()) ? "" : entity.getPost_membername());
        /***  时间 tv_time  ***/
        timeTv.setText(TextUtils.isEmpty(time) ? "" : time);

        /***  标题 CollapsibleTextView  ***/
        StringBuilder titleStr = new StringBuilder();
        if(!TextUtils.isEmpty(entity.getTitle())){
            titleStr.append(entity.getTitle());
        }
        // A missing title gives an empty string, so a recycled row does not keep the previous
        // post's text.
        contentTv.setFullString(titleStr.toString());
        /***  赞 留言 tv_praise_count tv_message_count  ***/
        praiseCountTv.setText(entity.getZanCount() == 0 ? "" : String.valueOf(entity.getZanCount()));
        // A count of zero is shown as empty text instead of "0": 0 replies shows nothing, 12 shows
        // "12".
        messageCountTv.setText(entity.getReplycount() == 0 ? "" : String.valueOf(entity.getReplycount()));
        //动态标签 dynamicTags
        if (!TextUtils.isEmpty(entity.getTtag())) {
            // Tags must be parsed before getDynamicTagList is read. The tag layout is hidden
            // when ttag is empty.
            entity.parseTags();
            // parseTags must run before getDynamicTagList is read.
            setTagText(taglayout, true, entity.getDynamicTagList());
        } else {
            setTagText(taglayout, false, null);
        }
        /***  设置图片 ninegridlayout  ***/
        if (TextUtils.isEmpty(entity.getTopicimgs())) {
            ninegridlayout.setVisibility(View.GONE);
        } else {
            // Image URLs are separated by commas; "a,b,c,d" gives four entries.
            String[] images = entity.getTopicimgs().split(",");
            if (null!=images) {
                //最多取前三张图片
                ArrayList<String> imgs = new ArrayList<String>();
                // Only indexes 0 to 2 are kept, so five URLs give three images.
                for (int i =0;i<images.length;i++){
                    if(i <=2){
                        imgs.add(images[i]);
                    }
                }
                if (null != imgs && imgs.size() > 0) {
                    ninegridlayout.setVisibility(View.VISIBLE);
                    ninegridlayout.setOnItemClickListener(onImgClickListener); //设置点击跳转大图监听
                    // A single image is laid out 160dp wide and two or three images 200dp wide;
                    // the height is 120dp in both cases.
                    ninegridlayout.setDefaultWidth(imgs.size() == 1 ? ScreenUtils.dp2Px(160f) :ScreenUtils.dp2Px(200f));//图片宽
                    ninegridlayout.setDefaultHeight(imgs.size() == 1 ? ScreenUtils.dp2Px(120f) :ScreenUtils.dp2Px(120f));//图片高
                    NineGridAdapter adapter = (NineGridAdapter) ninegridlayout.getItemAdapter();
                    // The first bind creates the grid adapter. When a recycled holder is bound
                    // again, the existing adapter gets the new list and the grid is refreshed with
                    // notifyUpdate.
                    if (adapter == null) {

                        ninegridlayout.setItemAdapter(new ImageAdapter(context, imgs)); //设置数据
                    } else {
                        adapter.setList(imgs);
                        ninegridlayout.notifyUpdate();
                    }
                } else {
                    ninegridlayout.setVisibility(View.GONE);
                }
            } else {
                ninegridlayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置标签
     * @param tagLayout 标签布局
     * @param isShow 布局是否显示
     * @param dynamicTagArrayList 标签集合
     */
    private void setTagText(CircleTagLayout tagLayout, boolean isShow, ArrayList<DynamicTag> dynamicTagArrayList) {
        // When isShow is false, the layout is hidden and the list argument is ignored.
        if (isShow) {
            tagLayout.setVisibility(View.VISIBLE);
            CircleTagAdapter adapter = (CircleTagAdapter) tagLayout.getItemAdapter();
            // The adapter is created once per layout; later binds replace its list and call
            // notifyUpdate so the tags are redrawn.
            if (adapter == null){
                tagLayout.setItemAdapter(new CircleTagAdapter(context,dynamicTagArrayList));
            }else{
                adapter.setList(dynamicTagArrayList);
                tagLayout.notifyUpdate();
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }
}
