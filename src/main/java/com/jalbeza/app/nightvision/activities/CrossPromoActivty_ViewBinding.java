/*
 * Binder that fills CrossPromoActivty's list and close-button fields from a view tree and clears
 * them again on unbind.
 */
package com.jalbeza.app.nightvision.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbeza.app.nightvision.R;

public class CrossPromoActivty_ViewBinding implements Unbinder {
  private CrossPromoActivty target;

  public CrossPromoActivty_ViewBinding(CrossPromoActivty target) {
    // When no source view is given, the views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public CrossPromoActivty_ViewBinding(CrossPromoActivty target, View source) {
    this.target = target;

    // A missing view, or one of another type, makes this lookup throw instead of leaving the field
    // null.
    target.listViewFreeApps = Utils.findRequiredViewAsType(source, R.id.listViewFreeApps, "field 'listViewFreeApps'", ListView.class);
    target.buttonCloseAds = Utils.findRequiredViewAsType(source, R.id.buttonCloseAds, "field 'buttonCloseAds'", Button.class);
  }

  @Override
  public void unbind() {
    CrossPromoActivty target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listViewFreeApps = null;
    target.buttonCloseAds = null;
  }
}
