/*
 * Binds the album screen's back button and image grid from a root view into the activity's fields.
 * On unbind it clears them, and it throws if unbind is called a second time. A missing or mistyped
 * id makes construction throw.
 */
package com.galbelix.splan.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.MyTextView;

public class AcPictureAlbum_ViewBinding implements Unbinder {
  private AcPictureAlbum target;

  public AcPictureAlbum_ViewBinding(AcPictureAlbum target) {
    // The window's decor view is the root searched when none is given.
    this(target, target.getWindow().getDecorView());
  }

  public AcPictureAlbum_ViewBinding(AcPictureAlbum target, View source) {
    this.target = target;

    target.backMtv = Utils.findRequiredViewAsType(source, R.id.mtv_picture_album_back, "field 'backMtv'", MyTextView.class);
    target.albumRv = Utils.findRequiredViewAsType(source, R.id.rv_picture_album, "field 'albumRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AcPictureAlbum target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backMtv = null;
    target.albumRv = null;
  }
}
