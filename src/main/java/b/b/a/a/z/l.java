package b.b.a.a.z;

import android.view.View;

public final class l implements View.OnAttachStateChangeListener {
  @Override
  public void onViewAttachedToWindow(View v) {
    // Unregisters itself first, so the call below runs on the first attach only.
    v.removeOnAttachStateChangeListener(this);
    a.h.l.n.T(v);
  }

  @Override
  public void onViewDetachedFromWindow(View v) {}
}
