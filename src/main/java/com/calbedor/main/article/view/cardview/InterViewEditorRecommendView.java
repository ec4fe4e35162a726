/*
 * Shows a horizontally scrolling strip of recommended editors inside a card with a divider above
 * and below. The card's holder, cached on the view tag, builds the list, its spacing decoration
 * and a single adapter. Callers pass data through setEditorRecommendList and a click listener
 * through setOnItemClickListener, and both reach that same adapter. Each bound row shows an
 * avatar, a name, a reason and a follow state. Tapping the follow label or the row reports to the
 * listener with different click kinds, and a row tap also opens the user's page by user type and
 * logs the click.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.graphics.Color;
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
import com.calbedor.main.article.autoshow.PVAutoShowUtil;
import com.calbedor.main.article.autoshow.bean.RecommendEditors;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 采访Card类
 * */
public class InterViewEditorRecommendView extends BaseCardView implements ICardViewHolder<InterViewEditorRecommendView.InterViewEditorRecommendCardViewHolder>, MultiItemCardView.View {

    /**
     * Context passed to the constructor; the inner classes use it for the layout manager, for dp
     * conversion and for opening user pages.
     */
    private Context mContext;

    public InterViewEditorRecommendView(Context context) {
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
    public InterViewEditorRecommendCardViewHolder getViewHolder() {
        // The holder is built once per card and kept under view_holder_key, so later calls return
        // the same list and adapter.
        InterViewEditorRecommendCardViewHolder interViewEditorRecommendCardViewHolder = (InterViewEditorRecommendCardViewHolder) getTag(R.id.view_holder_key);
        if (interViewEditorRecommendCardViewHolder == null) {
            interViewEditorRecommendCardViewHolder = new InterViewEditorRecommendCardViewHolder(this);
            setTag(R.id.view_holder_key, interViewEditorRecommendCardViewHolder);
        }
        return interViewEditorRecommendCardViewHolder;
    }

    @Override
    public void setOnItemClickListener(MultiItemCardView.OnItemClickListener listener) {
        // Goes through getViewHolder, so setting a listener also builds the holder if no earlier
        // call did.
        InterViewEditorRecommendCardViewHolder interViewEditorRecommendCardViewHolder = getViewHolder();

        if (interViewEditorRecommendCardViewHolder != null && interViewEditorRecommendCardViewHolder.mAutoShowEditorRecommendAdapter != null) {
            interViewEditorRecommendCardViewHolder.mAutoShowEditorRecommendAdapter.setOnItemClickListener(listener);
        }

    }

    /**
     * ViewHolder降低findViewById的次数。
     */
    public class InterViewEditorRecommendCardViewHolder extends ArticleBaseCardViewHolder {

        private RecyclerView vEditorRecommendList;
        /**
         * Created in the constructor and never replaced, so data and a listener set later always
         * land on this one adapter.
         */
        private AutoShowEditorRecommendAdapter mAutoShowEditorRecommendAdapter;
        public InterViewEditorRecommendCardViewHolder(View holderView) {
            super(holderView);

            vEditorRecommendList = (RecyclerView) holderView.findViewById(R.id.original_recommend_editor_item);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            vEditorRecommendList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    // The first item is pushed 5dp in from the left edge. Every later item gets a
                    // -10dp left inset, which draws it 10dp back over the item before it. With
                    // three items: position 0 gets left 5dp, positions 1 and 2 get left -10dp, and
                    // position 2, the last, gets right 0.
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.left = ScreenUtils.dpToPxInt(mContext, 5.0f);
                    }
                    if (parent.getChildLayoutPosition(view) != 0) {
                        outRect.left = ScreenUtils.dpToPxInt(mContext, -10.0f);
                    }
                    if (parent.getChildLayoutPosition(view) == (parent.getAdapter().getItemCount() - 1)) {
                        outRect.right = 0;
                    }
                }
            });
            vEditorRecommendList.setLayoutManager(linearLayoutManager);


            mAutoShowEditorRecommendAdapter = new AutoShowEditorRecommendAdapter();
            vEditorRecommendList.setAdapter(mAutoShowEditorRecommendAdapter);
        }

        /**
         * Forwards straight to the adapter, so the adapter's rules for empty and repeated lists
         * apply here.
         */
        public void setEditorRecommendList(List<RecommendEditors> entities) {
            mAutoShowEditorRecommendAdapter.setEditorRecommendList(entities);
        }
    }

    public class AutoShowEditorRecommendAdapter extends RecyclerView.Adapter<EditorRecommendItemViewHolder> {

        /**
         * Holds the caller's list itself rather than a copy. It starts empty, so getItemCount is 0
         * before any data arrives.
         */
        public List<RecommendEditors> entities = new ArrayList<>();
        private MultiItemCardView.OnItemClickListener multiItemClickListener;

        public AutoShowEditorRecommendAdapter() {
        }

        public void setEditorRecommendList(List<RecommendEditors> list) {
            // An empty list is ignored and the old rows stay on screen. Passing the same list
            // object again skips the refresh, so in-place edits to that list are not redrawn by
            // this call.
            if (!CollectionUtils.isEmpty(list) && entities != list) {

                entities = list;
                notifyDataSetChanged();
            }
        }

        public void setOnItemClickListener(MultiItemCardView.OnItemClickListener listener) {
            this.multiItemClickListener = listener;
        }

        @Override
        public EditorRecommendItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.autoshow_editor_recommend_item, null);

            return new EditorRecommendItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(EditorRecommendItemViewHolder editorRecommendItemViewHolder, final int i) {

            final RecommendEditors entity = entities.get(i);
            // Resetting first hides name, reason and follow and drops the avatar. Each getter
            // below shows its view again, so a recycled row keeps nothing from its previous item.
            editorRecommendItemViewHolder.resetViewState();
            // The default avatar is set on every bind, and the URL only when headimg is non-empty.
            editorRecommendItemViewHolder.getEditorHeader().setDefaultImage(R.drawable.userpic_man_default);
            if (!TextUtils.isEmpty(entity.headimg)) {
                editorRecommendItemViewHolder.getEditorHeader().setImageUrl(entity.headimg);
            }

            if (!TextUtils.isEmpty(entity.authorname)) {
                editorRecommendItemViewHolder.getEditorName().setText(entity.authorname);
            } else {
                editorRecommendItemViewHolder.getEditorName().setText("");
            }

            if (!TextUtils.isEmpty(entity.recommendreason)) {
                editorRecommendItemViewHolder.getEditorReason().setText(entity.recommendreason);
            } else {
                editorRecommendItemViewHolder.getEditorReason().setText("");
            }

            // Only isfollow 0 shows the follow prompt; any other value shows the followed label in
            // the muted color.
            if (entity.isfollow == 0) {
                editorRecommendItemViewHolder.getEditorFollow().setText("+ 关注");
                editorRecommendItemViewHolder.getEditorFollow().setTextSize(12);
                editorRecommendItemViewHolder.getEditorFollow().setTextColor(Color.parseColor("#2873FF"));
            } else {
                editorRecommendItemViewHolder.getEditorFollow().setText("已关注");
                editorRecommendItemViewHolder.getEditorFollow().setTextSize(12);
                editorRecommendItemViewHolder.getEditorFollow().setTextColor(Color.parseColor("#999999"));
            }

            editorRecommendItemViewHolder.getEditorFollow().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Follow taps report click kind -1, with the entity, this adapter and the
                    // position captured when the row was bound.
                    multiItemClickListener.onItemClick(-1, entity, AutoShowEditorRecommendAdapter.this, i);
                }
            });

            editorRecommendItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only user types 1 and 2 react. Each first reports click kind
                    // Integer.MIN_VALUE and then opens its page: author detail with the editor and
                    // user ids, or the platform user page with the user id. It then logs the click
                    // with a second argument of 0 or 1 by type. Any other type does nothing.
                    if (entity.usertype == 1) {
                        // 1.编辑用户
                        multiItemClickListener.onItemClick(Integer.MIN_VALUE, entity, AutoShowEditorRecommendAdapter.this, i);
                        SchemaUtil.startAuthorDetailActivity(mContext, entity.editorid + "", entity.userid + "", 0);
                        PVAutoShowUtil.PVAutoShowListRecommendEditorClick(1, 0);
                    } else if (entity.usertype == 2) {
                        multiItemClickListener.onItemClick(Integer.MIN_VALUE, entity, AutoShowEditorRecommendAdapter.this, i);
                        SchemaUtil.startPlatFormVUserActivity(mContext, entity.userid + "");
                        PVAutoShowUtil.PVAutoShowListRecommendEditorClick(1, 1);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts the rows of whichever list is currently held.
            return entities.size();
        }
    }

    public class EditorRecommendItemViewHolder extends RecyclerView.ViewHolder {

        public AHCircularImageView vHeader;
        public TextView vName;
        public TextView vReason;
        public TextView vFollow;

        public EditorRecommendItemViewHolder(View itemView) {
            super(itemView);

            vHeader = (AHCircularImageView) itemView.findViewById(R.id.editor_recommend_item_header);
            vName = (TextView) itemView.findViewById(R.id.editor_recommend_item_name);
            vReason = (TextView) itemView.findViewById(R.id.auto_show_editor_recommend_reason);
            vFollow = (TextView) itemView.findViewById(R.id.auto_show_editor_follow);
        }

        /**
         * Undoes the previous bind. The avatar is only cleared, not hidden, because every bind
         * shows it again through getEditorHeader.
         */
        public void resetViewState() {
            if (vName != null) {
                vName.setText(null);
                vName.setVisibility(GONE);
            }
            if (vReason != null) {
                vReason.setText(null);
                vReason.setVisibility(GONE);
            }
            if (vFollow != null) {
                vFollow.setText(null);
                vFollow.setVisibility(GONE);
            }
            if (vHeader != null) {
                vHeader.setImageDrawable(null);
            }
        }

        public AHCircularImageView getEditorHeader() {
            showView(vHeader);
            return vHeader;
        }

        public TextView getEditorName() {
            showView(vName);
            return vName;
        }

        public TextView getEditorReason() {
            showView(vReason);
            return vReason;
        }

        public TextView getEditorFollow() {
            showView(vFollow);
            return vFollow;
        }

        /**
         * On the main thread the visibility changes at once. From another thread it is queued on
         * the view, so the view may still be hidden right after this returns.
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
