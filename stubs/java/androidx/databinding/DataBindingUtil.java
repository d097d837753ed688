// Stand-in for AndroidX data binding's DataBindingUtil: binds an activity's layout.
package androidx.databinding;

import android.app.Activity;
import android.view.ViewGroup;

public class DataBindingUtil {
  /**
   * Always gives null here, while the library returns whatever component was given to
   * setDefaultComponent.
   */
  public static DataBindingComponent getDefaultComponent() { return null; }

  @SuppressWarnings("unchecked")
  public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
    activity.setContentView(layoutId);
    ViewGroup content = activity.findViewById(android.R.id.content);
    return (T) ViewDataBinding.bind(null, content.getChildAt(0), layoutId);
  }
}
