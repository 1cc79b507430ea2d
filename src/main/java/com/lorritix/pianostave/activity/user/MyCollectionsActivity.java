/*
 * Shows the user's collections as two tabs, works and song spectrums, each a fragment handled by a
 * MainFragmentManage. onCreate binds the views, adds the works fragment and then the song spectrum
 * fragment to the manager, and shows works first. A tab click recolors the two buttons, swaps the
 * visible divider, shows the chosen fragment and records it in currentFragment, which onResume
 * shows again. Close and back both finish the activity.
 */
package com.lorritix.pianostave.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.fragment.user.MainFragmentManage;
import com.lorritix.pianostave.fragment.user.SongSpectrumCollectionFragment;
import com.lorritix.pianostave.fragment.user.WorksCollectionFragment;
import com.lorritix.pianostave.fragment.user.WorksCollectionFragment_;

import org.androidannotations.annotations.EActivity;

/**
 * AndroidAnnotations processes this annotation and generates an underscore-suffixed subclass of
 * this activity.
 */
@EActivity
public class MyCollectionsActivity extends BaseActivity implements
        View.OnClickListener {
    private Button close, works, song_spectrum;
    private ImageView divideline_works, divideline_song_spectrum;

    private MainFragmentManage fragmentManager;
    private WorksCollectionFragment worksFragment;
    private SongSpectrumCollectionFragment mSongSpectrumCollectionFragment;
    /**
     * The tab last chosen; it is set in onCreate, which runs before onResume, so onResume never
     * sees it null.
     */
    private Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collections);
        // Must follow setContentView, since findViewById finds views only in the inflated layout.
        initView();

        fragmentManager = new MainFragmentManage(this);
        worksFragment = WorksCollectionFragment_.builder().build();
        mSongSpectrumCollectionFragment = new SongSpectrumCollectionFragment();
        fragmentManager.addFragment(worksFragment);
        fragmentManager.addFragment(mSongSpectrumCollectionFragment);

        fragmentManager.getShowFragment(worksFragment, 0);
        currentFragment=worksFragment;
    }

    @Override
    public void initView() {

        close = (Button) findViewById(R.id.close);
        works = (Button) findViewById(R.id.works);
        song_spectrum = (Button) findViewById(R.id.song_spectrum);
        divideline_works = (ImageView) findViewById(R.id.divideline_works);
        divideline_song_spectrum = (ImageView) findViewById(R.id.divideline_song_spectrum);

        close.setOnClickListener(this);
        works.setOnClickListener(this);
        song_spectrum.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Shows the last chosen tab again, so on returning from another screen the song spectrum
        // tab stays open if it was selected.
        fragmentManager.getShowFragment(currentFragment, 0);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.works:
                // The chosen tab turns jacinth and shows its divider, while the other turns
                // thin_gray1 and its divider goes INVISIBLE, which keeps its space so the buttons
                // do not shift. Index 0 matches the works fragment being added first.
                works.setTextColor(getResources().getColor(R.color.jacinth));
                song_spectrum.setTextColor(getResources().getColor(R.color.thin_gray1));
                divideline_works.setVisibility(View.VISIBLE);
                divideline_song_spectrum.setVisibility(View.INVISIBLE);

                fragmentManager.getShowFragment(worksFragment, 0);
                currentFragment=worksFragment;
                break;
            case R.id.song_spectrum:
                song_spectrum.setTextColor(getResources().getColor(R.color.jacinth));
                works.setTextColor(getResources().getColor(R.color.thin_gray1));
                divideline_works.setVisibility(View.INVISIBLE);
                divideline_song_spectrum.setVisibility(View.VISIBLE);
                // Index 1 matches the song spectrum fragment being the second one added.
                fragmentManager.getShowFragment(mSongSpectrumCollectionFragment, 1);
                currentFragment=mSongSpectrumCollectionFragment;
                break;
        }
    }

    /**
     * Back closes the screen the same way as the close button, without calling the superclass
     * handler.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
