/*
 * Hosts GameFootstepFragment under a navigation bar whose back button finishes the page. The
 * fragment gets the launch extras as its arguments, so the key_source choice passes straight
 * through to it.
 */
package com.calbedor.main.article.activitys;

import android.os.Bundle;
import android.view.View;

import com.calbedor.main.article.R;
import com.calbedor.main.article.footstep.GameFootstepFragment;
import com.calbedor.main.article.view.ArticleNavigationBar;
import com.calbedor.mainlib.core.BaseFragmentActivity;

/**
 * 足迹: the reading history of the news (key_source 0) or video (1) channel, as cards.
 */
public class GameHistoryActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_history);
        ArticleNavigationBar navBar = (ArticleNavigationBar) findViewById(R.id.nav_bar);
        navBar.init(1);
        navBar.setTitleText("足迹");
        navBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment is added only on a first creation. After recreation the fragment manager
        // restores the existing fragment with its state, and replacing it would throw that state
        // away.
        if (savedInstanceState == null) {
            GameFootstepFragment fragment = new GameFootstepFragment();
            fragment.setArguments(getIntent().getExtras());
            // commitAllowingStateLoss lets the transaction go through even if the state has
            // already been saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.game_history_content, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onSkinChangedFragmentActivity() {
    }
}
