/*
 * Shows a row of three tab buttons, each with an underline image, and keeps one tab highlighted. A
 * tap on any button goes through indexClick, which first recolours the buttons and toggles the
 * underlines, then passes the tapped tab's zero-based index to the optional listener. initView
 * runs after the fields are bound and selects the introduce_btn tab, so the listener also receives
 * index 1 once during setup.
 */
package com.lorritix.pianostave.views.teacher;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.adapter.event.ItemClickListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_head_teacher_detail_group)
public class HeadTeacherDetailGroupView extends LinearLayout {


    /**
     * Tabs follow the field numbers: teacherBtn1 is class_btn (index 0), teacherBtn2 is
     * introduce_btn (index 1), teacherBtn3 is comment_btn (index 2), and the underline images use
     * the same numbering.
     */
    @ViewById(R.id.introduce_btn)
    Button teacherBtn2;

    @ViewById(R.id.class_btn)
    Button teacherBtn1;

    @ViewById(R.id.underline_bg1)
    ImageView underlineImageView1;

    @ViewById(R.id.underline_bg2)
    ImageView underlineImageView2;

    @ViewById(R.id.comment_btn)
    Button teacherBtn3;

    @ViewById(R.id.underline_bg3)
    ImageView underlineImageView3;

    /**
     * May be null, in which case indexClick only updates the look of the tabs.
     */
    ItemClickListener<Integer> itemClickListener;
    public HeadTeacherDetailGroupView(Context context, ItemClickListener<Integer> itemClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
    }

    @AfterViews
    public void initView(){
        teacherBtn2CLick();
    }

    @Click(R.id.class_btn)
    public void teacherBtn1CLick(){
        indexClick(0);
    }

    @Click(R.id.introduce_btn)
    public void teacherBtn2CLick(){
        indexClick(1);
    }

    @Click(R.id.comment_btn)
    public void teacherBtn3CLick(){
        indexClick(2);

    }

    public void indexClick(int index){
        // Tab numbers here are one-based: tapping comment_btn gives index 2, so tab 3 is
        // highlighted while the listener still receives 2.
        checkTabUnderLine(index+1);
        if(itemClickListener != null)
            itemClickListener.click(index);
    }
    public void checkTabUnderLine(int tab) {
        // For tab 1, 2 or 3, that button turns jacinth and only its underline shows, while the
        // other two turn grey; any other value changes nothing.
        switch (tab){
            case 1:
                teacherBtn1.setTextColor(getResources().getColor(R.color.jacinth));
                teacherBtn2.setTextColor(getResources().getColor(R.color.thin_gray1));
                teacherBtn3.setTextColor(getResources().getColor(R.color.thin_gray1));
                underlineImageView2.setVisibility(View.INVISIBLE);
                underlineImageView1.setVisibility(View.VISIBLE);
                underlineImageView3.setVisibility(View.INVISIBLE);
                break;
            case 2:
                teacherBtn1.setTextColor(getResources().getColor(R.color.thin_gray1));
                teacherBtn2.setTextColor(getResources().getColor(R.color.jacinth));
                teacherBtn3.setTextColor(getResources().getColor(R.color.thin_gray1));
                underlineImageView1.setVisibility(View.INVISIBLE);
                underlineImageView2.setVisibility(View.VISIBLE);
                underlineImageView3.setVisibility(View.INVISIBLE);
                break;
            case 3:
                teacherBtn1.setTextColor(getResources().getColor(R.color.thin_gray1));
                teacherBtn2.setTextColor(getResources().getColor(R.color.thin_gray1));
                teacherBtn3.setTextColor(getResources().getColor(R.color.jacinth));
                underlineImageView1.setVisibility(View.INVISIBLE);
                underlineImageView2.setVisibility(View.INVISIBLE);
                underlineImageView3.setVisibility(View.VISIBLE);
                break;
        }
    }
}
