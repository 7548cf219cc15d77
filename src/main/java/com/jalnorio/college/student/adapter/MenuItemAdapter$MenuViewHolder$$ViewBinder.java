/*
 * Attaches the icon, title, colour-marker text view and row layout of a
 * MenuItemAdapter.MenuViewHolder by resource id through the ButterKnife finder, and nulls all four
 * in unbind. Each lookup passes the field's description, so a missing or wrongly typed view can be
 * named in the finder's error.
 */
package com.jalnorio.college.student.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class MenuItemAdapter$MenuViewHolder$$ViewBinder<T extends MenuItemAdapter.MenuViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.menu_icon, "field 'menuIcon'");
    target.menuIcon = finder.castView(view, R.id.menu_icon, "field 'menuIcon'");
    // The field and the id both keep the spelling menuTittle and menu_tittle, and the layout id
    // must match exactly.
    view = finder.findRequiredView(source, R.id.menu_tittle, "field 'menuTittle'");
    target.menuTittle = finder.castView(view, R.id.menu_tittle, "field 'menuTittle'");
    view = finder.findRequiredView(source, R.id.menu_color, "field 'menuColor'");
    target.menuColor = finder.castView(view, R.id.menu_color, "field 'menuColor'");
    view = finder.findRequiredView(source, R.id.menu_layout, "field 'menuLayout'");
    target.menuLayout = finder.castView(view, R.id.menu_layout, "field 'menuLayout'");
  }

  /**
   * This must clear the same four fields that bind sets.
   */
  @Override public void unbind(T target) {
    target.menuIcon = null;
    target.menuTittle = null;
    target.menuColor = null;
    target.menuLayout = null;
  }
}
