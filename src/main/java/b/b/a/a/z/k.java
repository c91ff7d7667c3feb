package b.b.a.a.z;

import a.h.l.w;

import android.view.View;

/**
 * Forwards an insets pass to the listener, then hands the same insets object back.
 */
public final class k implements a.h.l.k {
  public final m a;
  public final n b;

  public k(m listener, n padding) {
    a = listener;
    b = padding;
  }

  @Override
  public w a(View view, w insets) {
    m listener = a;
    int paddingValue = b.a;
    b.b.a.a.p.b_2 callback = (b.b.a.a.p.b_2) listener;
    // The listener's target stores one value from these insets before S(false) is called.
    callback.a.j_2 = insets.a_4.e().d;
    callback.a.S(false);
    return insets;
  }
}
