/*
 * Binder that sets GalleryDetailActivity's banner container from a view tree and clears it on
 * unbind.
 */
package com.jalbeza.app.nightvision.activities;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbeza.app.nightvision.R;

public class GalleryDetailActivity_ViewBinding implements Unbinder {
  private GalleryDetailActivity target;

  public GalleryDetailActivity_ViewBinding(GalleryDetailActivity target) {
    // When no source view is given, it defaults to the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public GalleryDetailActivity_ViewBinding(GalleryDetailActivity target, View source) {
    this.target = target;

    target.layoutBannerContainer = Utils.findRequiredViewAsType(source, R.id.layoutBannerContainer, "field 'layoutBannerContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GalleryDetailActivity target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBannerContainer = null;
  }
}
