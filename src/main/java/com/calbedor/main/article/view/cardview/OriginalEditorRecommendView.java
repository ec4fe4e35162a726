/*
 * Shows a horizontally scrolling strip of recommended editors inside a card with a divider above
 * and below. Each row gives an avatar, a name and a view count. The card's holder, cached on the
 * view tag, builds the list, its spacing decoration and a single adapter, and
 * setEditorRecommendList passes data through to that adapter. Tapping a row opens the editor's
 * author page directly, with no click listener involved.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.EditorRecommendEntity;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OriginalEditorRecommendView extends BaseCardView implements ICardViewHolder<OriginalEditorRecommendView.OriginalEditorRecommendCardViewHolder> {

    /**
     * Context passed to the constructor; the inner classes use it for the layout manager, for dp
     * conversion and for opening the author page.
     */
    private Context mContext;

    public OriginalEditorRecommendView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void initHeaderView(ViewGroup holderView) {
        // 编辑推荐顶部分割线
        inflate(getContext(), R.layout.space_line, holderView);

    }

    @Override
    public void initBodyView(ViewGroup holderView) {
        inflate(getContext(), R.layout.original_editor_recommend_layout, holderView);
    }

    @Override
    public void initFooterView(ViewGroup holderView) {
        // 编辑推荐底部分割线
        inflate(getContext(), R.layout.space_line, holderView);
    }

    @Override
    public OriginalEditorRecommendCardViewHolder getViewHolder() {
        // Built once per card and kept under view_holder_key, so the list and adapter are set up
        // only on the first call.
        OriginalEditorRecommendCardViewHolder originalEditorRecommendCardViewHolder = (OriginalEditorRecommendCardViewHolder) getTag(R.id.view_holder_key);
        if (originalEditorRecommendCardViewHolder == null) {
            originalEditorRecommendCardViewHolder = new OriginalEditorRecommendCardViewHolder(this);
            setTag(R.id.view_holder_key, originalEditorRecommendCardViewHolder);
        }
        return originalEditorRecommendCardViewHolder;
    }

    /**
     * ViewHolder降低findViewById的次数。
     */
    public class OriginalEditorRecommendCardViewHolder extends ArticleBaseCardViewHolder {

        private RecyclerView vEditorRecommendList;
        /**
         * Created in the constructor and never replaced, so every setEditorRecommendList call
         * reaches this adapter.
         */
        private EditorRecommendAdapter mEditorRecommendAdapter;
        public OriginalEditorRecommendCardViewHolder(View holderView) {
            super(holderView);

            vEditorRecommendList = (RecyclerView) holderView.findViewById(R.id.original_recommend_editor_item);


            // The horizontal layout makes the editors scroll sideways in one row.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            vEditorRecommendList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    // The first item gets a 5dp left inset, and later items get -10dp, which pulls
                    // each one 10dp back over its neighbor. For two items: position 0 gets left
                    // 5dp, and position 1 gets left -10dp and, as the last item, right 0.
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.left = ScreenUtils.dpToPxInt(mContext, 5.0f);
                    }
                    if (parent.getChildLayoutPosition(view) != 0) {
                        outRect.left =ScreenUtils.dpToPxInt(mContext, -10.0f);
                    }
                    if (parent.getChildLayoutPosition(view) == (parent.getAdapter().getItemCount() - 1)) {
                        outRect.right = 0;
                    }
                }
            });
            vEditorRecommendList.setLayoutManager(linearLayoutManager);


            mEditorRecommendAdapter = new EditorRecommendAdapter();
            vEditorRecommendList.setAdapter(mEditorRecommendAdapter);
        }

        public void setEditorRecommendList(List<EditorRecommendEntity> entities) {
            mEditorRecommendAdapter.setEditorRecommendList(entities);
        }
    }

    public class EditorRecommendAdapter extends RecyclerView.Adapter<EditorRecommendItemViewHolder> {

        /**
         * Keeps the caller's list object rather than a copy. It starts empty, so nothing shows
         * before data arrives.
         */
        public List<EditorRecommendEntity> entities = new ArrayList<>();

        public EditorRecommendAdapter() {
        }

        public void setEditorRecommendList(List<EditorRecommendEntity> list) {
            // Empty lists are ignored and the old rows stay. Any non-empty list, even the one
            // already held, triggers a full refresh.
            if (!CollectionUtils.isEmpty(list)) {
                entities = list;
                notifyDataSetChanged();
            }
        }

        @Override
        public EditorRecommendItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.original_editor_recommend_item, null);

            return new EditorRecommendItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(EditorRecommendItemViewHolder editorRecommendItemViewHolder, int i) {

            final EditorRecommendEntity entity = entities.get(i);
            // Resetting hides the name and the count and clears the avatar; the getters below show
            // each view again as it is filled.
            editorRecommendItemViewHolder.resetViewState();
            // The default avatar and the URL are set only when headimg is non-empty; otherwise the
            // avatar stays cleared from the reset.
            if (!TextUtils.isEmpty(entity.headimg)) {
                editorRecommendItemViewHolder.getEditorHeader().setDefaultImage(R.drawable.userpic_man_default);
                editorRecommendItemViewHolder.getEditorHeader().setImageUrl(entity.headimg);
            }

            if (!TextUtils.isEmpty(entity.membername)) {
                editorRecommendItemViewHolder.getEditorName().setText(entity.membername);
            } else {
                editorRecommendItemViewHolder.getEditorName().setText("");
            }

            // A non-empty count gets the 浏览 suffix, so 120 shows as 120浏览. An empty count shows
            // 0浏览, so the count row is always visible.
            if(!TextUtils.isEmpty(entity.viewcount)) {
                editorRecommendItemViewHolder.getEditorNumber().setText(entity.viewcount + "浏览");
            } else {
                editorRecommendItemViewHolder.getEditorNumber().setText("0浏览");
            }

            editorRecommendItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Every row opens the author detail page with the entity's editid and memberid
                    // as strings; no click callback is involved here.
                    SchemaUtil.startAuthorDetailActivity(mContext, entity.editid + "", entity.memberid + "", 0);
                }
            });

        }

        @Override
        public int getItemCount() {
            return entities.size();
        }
    }


    public class EditorRecommendItemViewHolder extends RecyclerView.ViewHolder {

        public AHCircularImageView vHeader;
        public TextView vName;
        public TextView vNumber;

        public EditorRecommendItemViewHolder(View itemView) {
            super(itemView);

            vHeader = (AHCircularImageView) itemView.findViewById(R.id.editor_recommend_item_header);
            vName = (TextView) itemView.findViewById(R.id.editor_recommend_item_name);
            vNumber = (TextView) itemView.findViewById(R.id.editor_recommend_item_number);
        }

        /**
         * Undoes the previous bind. The avatar is only cleared, not hidden, so a row without
         * headimg shows an empty avatar.
         */
        public void resetViewState() {
            if(vName != null) {
                vName.setText(null);
                vName.setVisibility(GONE);
            }
            if(vNumber != null) {
                vNumber.setText(null);
                vNumber.setVisibility(GONE);
            }
            if(vHeader != null) {
                vHeader.setImageDrawable(null);
            }
        }

        public AHCircularImageView getEditorHeader(){
            showView(vHeader);
            return vHeader;
        }

        public TextView getEditorName(){
            showView(vName);
            return vName;
        }

        public TextView getEditorNumber(){
            showView(vNumber);
            return vNumber;
        }

        /**
         * On the main thread the visibility changes at once; from another thread the change is
         * queued on the view and happens later.
         */
        public void showView(final View view) {
            if (view != null) {

                // 如果当前线程不是主线程，将调用该View的post方法执行view.setVisibility(View.VISIBLE);方法。
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }

    }
}
