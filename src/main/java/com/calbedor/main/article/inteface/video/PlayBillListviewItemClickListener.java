package com.calbedor.main.article.inteface.video;

/**
 * A video of the play bill was chosen; playnow starts it at once.
 */
public interface PlayBillListviewItemClickListener {
    void onItemClicked(int position, boolean playnow);
}
