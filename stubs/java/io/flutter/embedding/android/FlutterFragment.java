// Stand-in for Flutter's FlutterFragment: shows a placeholder and records forwarded calls.
package io.flutter.embedding.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.*;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import java.util.*;

/**
 * Shows a plain TextView instead of rendering the cached engine, and only records the forwarded
 * activity callbacks, which the library passes on to its engine and plugins.
 */
public class FlutterFragment extends Fragment {
  private final List<String> calls = new ArrayList<>();

  public static CachedEngineFragmentBuilder withCachedEngine(String engineId) {
    return new CachedEngineFragmentBuilder(engineId);
  }

  public static class CachedEngineFragmentBuilder {
    private final Bundle args = new Bundle();

    CachedEngineFragmentBuilder(String engineId) { args.putString("cached_engine_id", engineId); }

    public FlutterFragment build() {
      FlutterFragment fragment = new FlutterFragment();
      fragment.setArguments(new Bundle(args));
      return fragment;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
    TextView view = new TextView(inflater.getContext());
    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    view.setGravity(Gravity.CENTER);
    view.setText("Video challenges (Flutter stand-in)");
    return view;
  }

  public List<String> forwardedCalls() { return new ArrayList<>(calls); }

  public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }

  public void onBackPressed() { calls.add("onBackPressed"); }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    calls.add("onRequestPermissionsResult");
  }

  public void onUserLeaveHint() { calls.add("onUserLeaveHint"); }

  public void onTrimMemory(int level) { calls.add("onTrimMemory:" + level); }
}
