/*
 * Lists the favorite tune names and opens the tune screen for a tapped one. onResume rebuilds the
 * shown names and, in step with them, positions, which maps each row back to an index in
 * HomeScreen's static arrays. The click listener reads only that mapping, so the names and
 * positions must always be filled together.
 */
package com.example.ab.myringtoneapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The names saved in the "favorite" preferences, in the order of HomeScreen.ringname. A tap opens
 * Ringtone with the three extras HomeScreen.addshow sends.
 */
public class Favorite_Ringtone extends AppCompatActivity {

    ListView lv_fav_ringtones;
    ImageView iv_back;
    /** Indexes into HomeScreen.ringname and HomeScreen.ringtone, one per row. */
    List<Integer> positions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_ringtone);
        lv_fav_ringtones = findViewById(R.id.lv_fav_ringtones);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        lv_fav_ringtones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows follow HomeScreen.ringname order, so with favorites {"Caller Tune 9",
                // "Caller Tune 4"} positions is [3, 8], and tapping row 1 sends index 8.
                int pos = positions.get(position);
                Intent intent = new Intent(Favorite_Ringtone.this, Ringtone.class);
                intent.putExtra("ringname", HomeScreen.ringname[pos]);
                intent.putExtra("ringtone", HomeScreen.ringtone[pos]);
                intent.putExtra("position", pos);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
    }

    /** Refills the list each time the screen comes back, as Ringtone may have changed the set. */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getSharedPreferences("favorite", MODE_PRIVATE);
        // With nothing saved, the default empty set gives an empty list; the stored set is only
        // read here, never changed.
        Set<String> set = sharedPreferences.getStringSet("ringnames", new HashSet<String>());
        List<String> names = new ArrayList<>();
        // Cleared first, or each resume would append a second copy of every index.
        positions.clear();
        // Walking the array rather than the set fixes the order and drops saved names that are not
        // in ringname.
        for (int i = 0; i < HomeScreen.ringname.length; i++) {
            if (set.contains(HomeScreen.ringname[i])) {
                names.add(HomeScreen.ringname[i]);
                positions.add(i);
            }
        }
        lv_fav_ringtones.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onBackPressed() {
        // The animations are swapped against the ones used when opening, so the screen slides back
        // the other way.
        overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
        super.onBackPressed();
    }
}
