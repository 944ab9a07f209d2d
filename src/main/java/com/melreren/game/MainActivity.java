/*
 * Builds one screen in code, with a search field, a status line and a list of video titles, and
 * fills it through ContentRepository callbacks. onCreate asks the repository to load from the
 * endpoint read from resources. The keyboard search action asks it to search the community with
 * the typed text. Both calls pass this activity as the callback, and onLoaded and onError post
 * their work with runOnUiThread so the views change on the UI thread. The videos list and the
 * titles adapter are kept in the same order, so a tapped row's position selects its GameVideo.
 */
package com.melreren.game;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

public final class MainActivity extends Activity implements ContentRepository.Callback {
    final ContentRepository repository = new ContentRepository();
    final List<GameVideo> videos = new ArrayList<>();
    /**
     * These fields are package-private so MainActivityTest can read and replace them; the search
     * listener reads endpoint each time it runs, so a changed endpoint applies to later searches.
     */
    String endpoint; EditText search; TextView status; ListView list; ArrayAdapter<String> titles;

    @Override protected void onCreate(Bundle state) {
        super.onCreate(state);
        endpoint = getString(R.string.game_content_url);
        search = new EditText(this);
        search.setSingleLine();
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search.setOnEditorActionListener((view, action, event) -> {
            // Other editor actions return false so the framework handles them as usual, while
            // returning true marks the search as consumed.
            if (action != EditorInfo.IME_ACTION_SEARCH) return false;
            repository.searchCommunity(endpoint, view.getText().toString(), this);
            return true;
        });
        status = new TextView(this);
        titles = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list = new ListView(this);
        list.setAdapter(titles);
        // The position indexes videos directly; this holds because onLoaded refills videos and
        // titles together from the same list, in the same order.
        list.setOnItemClickListener((parent, view, position, id) ->
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videos.get(position).videoUrl))));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(search); root.addView(status); root.addView(list);
        setContentView(root);
        // The load is started only after the status view and the titles adapter exist, because
        // both callbacks write to them.
        repository.load(endpoint, this);
    }

    @Override public void onLoaded(List<GameVideo> loaded) {
        runOnUiThread(() -> {
            // The lists are replaced, not appended to, so a search result fully swaps out the
            // previous list: after two loaded videos, a search returning one leaves one row, and
            // position 0 maps to that result.
            videos.clear(); videos.addAll(loaded); titles.clear();
            for (GameVideo video : loaded) titles.add(video.title);
            status.setText("");
        });
    }

    @Override public void onError(Exception error) {
        // Only the status text changes and videos and titles are left as they were, so the
        // previous list stays shown and tappable.
        runOnUiThread(() -> status.setText(error.toString()));
    }
}
