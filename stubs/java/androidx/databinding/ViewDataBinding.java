// Stand-in for AndroidX data binding's ViewDataBinding: maps views to slots and binds at once.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.*;
import androidx.lifecycle.LifecycleOwner;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.*;

/**
 * Finds bindings by a class name built from the layout's resource name and keeps root-to-binding
 * links in a weak map, where the library uses a generated mapper and view tags.
 */
public abstract class ViewDataBinding {
  // Root view -> its binding; weak both ways so neither keeps the other alive.
  private static final Map<View, WeakReference<ViewDataBinding>> ROOTS = new WeakHashMap<>();
  private final View root;

  protected ViewDataBinding(Object component, View root, int localFieldCount) { this.root = root; }

  public View getRoot() { return root; }

  public void invalidateAll() { requestRebind(); }

  public boolean hasPendingBindings() { return false; }

  public boolean setVariable(int variableId, Object value) { return false; }

  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

  protected void executeBindings() {}

  /**
   * Runs executeBindings even when nothing is pending, while the library returns early unless
   * hasPendingBindings is true.
   */
  public void executePendingBindings() { executeBindings(); }

  /**
   * Rebinds at once on the calling thread, while the library posts the rebind to the next frame.
   */
  protected void requestRebind() { executePendingBindings(); }

  protected static void executeBindingsOn(ViewDataBinding other) { other.executePendingBindings(); }

  protected void setContainedBinding(ViewDataBinding binding) {}

  /**
   * Ignores the owner, while the library keeps it to observe LiveData.
   */
  public void setLifecycleOwner(LifecycleOwner owner) {}

  protected void setRootTag(View view) { ROOTS.put(view, new WeakReference<>(this)); }

  // The root's binding if made, else a new one: layout sk_activity_login -> SkActivityLoginBindingImpl.
  protected static ViewDataBinding bind(Object component, View root, int layoutId) {
    ViewDataBinding made = ROOTS.getOrDefault(root, new WeakReference<>(null)).get();
    if (made != null) return made;
    StringBuilder name = new StringBuilder("com.dalterix.smartskill.databinding.");
    for (String part : root.getResources().getResourceEntryName(layoutId).split("_"))
      if (!part.isEmpty()) name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
    name.append("BindingImpl");
    try {
      return (ViewDataBinding) Class.forName(name.toString()).getConstructor(DataBindingComponent.class, View.class)
          .newInstance((DataBindingComponent) component, root);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create " + name, e instanceof InvocationTargetException ? e.getCause() : e);
    }
  }

  @SuppressWarnings("unchecked")
  protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
      ViewGroup parent, boolean attachToParent, Object component) {
    View view = inflater.inflate(layoutId, parent, attachToParent);
    return (T) bind(component, attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view, layoutId);
  }

  protected static Object[] mapBindings(DataBindingComponent component, View root, int numBindings,
      IncludedLayouts includes, SparseIntArray viewsWithIds) {
    Object[] bindings = new Object[numBindings];
    map(component, root, true, bindings, includes, viewsWithIds);
    return bindings;
  }

  // Depth-first: root -> slot 0, tag "binding_N" -> slot N, id in viewsWithIds -> its slot, if still empty.
  private static void map(DataBindingComponent component, View view, boolean isRoot, Object[] bindings,
      IncludedLayouts includes, SparseIntArray viewsWithIds) {
    int i = isRoot ? 0 : view.getTag() instanceof String tag && tag.startsWith("binding_")
        ? Integer.parseInt(tag.substring(8)) : -1;
    int idSlot = viewsWithIds == null ? -1 : viewsWithIds.get(view.getId(), -1);
    for (int slot : new int[] {i, idSlot})
      if (slot >= 0 && slot < bindings.length && bindings[slot] == null) bindings[slot] = view;
    if (i < 0) i = idSlot;
    if (!(view instanceof ViewGroup group)) return;
    Map<String, int[]> included = includes == null ? null : includes.byParent.get(i);
    for (int c = 0; c < group.getChildCount(); c++) {
      View child = group.getChildAt(c);
      int[] at = included == null ? null : included.get(child.getTag());
      if (at != null) bindings[at[0]] = bind(component, child, at[1]);
      else map(component, child, false, bindings, includes, viewsWithIds);
    }
  }

  public static class IncludedLayouts {
    // Parent slot -> child tag "layout/<name>_0" -> {slot, layout id}.
    final Map<Integer, Map<String, int[]>> byParent = new HashMap<>();

    public IncludedLayouts(int bindingCount) {}

    public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
      Map<String, int[]> byTag = new HashMap<>();
      for (int k = 0; k < layouts.length; k++) byTag.putIfAbsent("layout/" + layouts[k] + "_0", new int[] {indexes[k], layoutIds[k]});
      byParent.put(index, byTag);
    }
  }
}
