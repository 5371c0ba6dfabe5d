/*
 * Connects BabyInfoActivity's bound fields to views found under a root view (by default the
 * window's decor view) and sends taps on the four rows to onViewClicked. The row views are also
 * kept here, so unbind can detach their listeners after clearing the activity's fields. unbind
 * works once; a second call throws because target is already null.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortevio.upen.view.CircleImageView;

public class BabyInfoActivity_ViewBinding implements Unbinder {
  private BabyInfoActivity target;

  /**
   * Kept separately because unbind nulls the activity's row fields before it removes the listeners
   * from these views.
   */
  private View lineNameView;
  private View lineSexView;
  private View lineBirthdayView;
  private View lineGradeView;

  public BabyInfoActivity_ViewBinding(BabyInfoActivity target) {
    // Each required lookup fails with an exception when its id is absent, so the activity's
    // content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public BabyInfoActivity_ViewBinding(final BabyInfoActivity target, View source) {
    this.target = target;

    View view;
    target.showName = Utils.findRequiredViewAsType(source, R.id.show_name_tv, "field 'showName'", TextView.class);
    target.showSex = Utils.findRequiredViewAsType(source, R.id.show_sex_tv, "field 'showSex'", TextView.class);
    target.showBirthday = Utils.findRequiredViewAsType(source, R.id.show_birthday_tv, "field 'showBirthday'", TextView.class);
    target.showGrade = Utils.findRequiredViewAsType(source, R.id.show_grade_tv, "field 'showGrade'", TextView.class);
    target.showNameTitle = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'showNameTitle'", TextView.class);
    target.headImage = Utils.findRequiredViewAsType(source, R.id.default_icon, "field 'headImage'", CircleImageView.class);
    target.nameArrow = Utils.findRequiredViewAsType(source, R.id.baby_name_arrow, "field 'nameArrow'", ImageView.class);
    target.sexArrow = Utils.findRequiredViewAsType(source, R.id.sex_arrow, "field 'sexArrow'", ImageView.class);
    // birthdayArrow takes the view with id change_password_arrow and gradeArrow the one with id
    // birthday_arrow, matching the activity's annotations.
    target.birthdayArrow = Utils.findRequiredViewAsType(source, R.id.change_password_arrow, "field 'birthdayArrow'", ImageView.class);
    target.gradeArrow = Utils.findRequiredViewAsType(source, R.id.birthday_arrow, "field 'gradeArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.line1, "field 'lineName' and method 'onViewClicked'");
    target.lineName = view;
    lineNameView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables them on the main
    // thread, so a quick double tap opens a row's editor only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.line2, "field 'lineSex' and method 'onViewClicked'");
    target.lineSex = view;
    lineSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.line3, "field 'lineBirthday' and method 'onViewClicked'");
    target.lineBirthday = view;
    lineBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // All four rows share onViewClicked, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.line4, "field 'lineGrade' and method 'onViewClicked'");
    target.lineGrade = view;
    lineGradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BabyInfoActivity target = this.target;
    // Clearing target before anything else makes a repeated unbind fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showName = null;
    target.showSex = null;
    target.showBirthday = null;
    target.showGrade = null;
    target.showNameTitle = null;
    target.headImage = null;
    target.nameArrow = null;
    target.sexArrow = null;
    target.birthdayArrow = null;
    target.gradeArrow = null;
    target.lineName = null;
    target.lineSex = null;
    target.lineBirthday = null;
    target.lineGrade = null;

    // Removing the listeners drops their references to the activity held by the row views.
    lineNameView.setOnClickListener(null);
    lineNameView = null;
    lineSexView.setOnClickListener(null);
    lineSexView = null;
    lineBirthdayView.setOnClickListener(null);
    lineBirthdayView = null;
    lineGradeView.setOnClickListener(null);
    lineGradeView = null;
  }
}
