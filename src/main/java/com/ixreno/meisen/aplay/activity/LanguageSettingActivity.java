/*
 * Shows a list of languages and lets the user pick one. onCreate sets the layout, binds the views,
 * sets the background and title, then backs the ListView with a LanguageAdapter over the languages
 * list. The adapter marks the row whose code equals defaultLanguage with a checked image. Tapping
 * any other row stores that row's code in preferences under languageKey and relaunches
 * MainActivity so the new choice can take effect.
 */
package com.ixreno.meisen.aplay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.annotation.ContentView;
import com.ixreno.meisen.aplay.annotation.ViewUtils;
import com.ixreno.meisen.aplay.bean.MyLanguage;
import com.ixreno.meisen.aplay.utils.ImageUtils;
import com.ixreno.meisen.aplay.utils.PreferencesUtils;

import java.util.ArrayList;

@ContentView(R.layout.languagesetting)
public class LanguageSettingActivity extends BaseActivity {
    @BindView(R.id.rootlayout)
    LinearLayout rootLayout;
    @BindView(R.id.title_lable)
    TextView titleLabel;
    @BindView(R.id.LanguageList)
    ListView languageList;
    LanguageAdapter languageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind, because binding looks up the three
        // views in the window and fails if any of them is missing.
        ViewUtils.injectContentView(this);
        ButterKnife.bind(this);
        rootLayout.setBackground(ImageUtils.readBitmapDrawable(mContext, R.drawable.inluxbg));
        titleLabel.setText(R.string.title_activity_activity_lanagesetting);
        languageAdapter = new LanguageAdapter(mContext, languages);
        languageList.setAdapter(languageAdapter);
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the language already in use returns early, so no restart happens.
                if (defaultLanguage.equals(languages.get(position).getCode())) return;
                PreferencesUtils.putString(mContext, languageKey, languages.get(position).getCode());
                restart();
            }
        });
    }

    /**
     * The intent carries no action. CLEAR_TOP drops the activities above an existing MainActivity
     * in the task, including this one. If that instance receives the intent through onNewIntent,
     * it sees the null action, finishes and starts itself again.
     */
    private void restart() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Recycles rows through the holder kept in each row view's tag, so findViewById runs only when
     * a row is first inflated.
     */
    class LanguageAdapter extends BaseAdapter {
        LayoutInflater layoutInflater;
        ArrayList<MyLanguage> mLanguages;
        Context mContext;

        LanguageAdapter(Context context, ArrayList<MyLanguage> languages) {
            this.mLanguages = languages;
            this.mContext = context;
            layoutInflater = LayoutInflater.from(this.mContext);
        }

        @Override
        public int getCount() {
            return mLanguages.size();
        }

        @Override
        public Object getItem(int position) {
            return mLanguages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            languageHandler handler;
            if (convertView == null) {
                handler = new languageHandler();
                convertView = layoutInflater.inflate(R.layout.languagelistitem, parent, false);
                handler.checkedImage = (ImageView) convertView.findViewById(R.id.languagecheckImage);
                handler.languageText = (TextView) convertView.findViewById(R.id.language);
                convertView.setTag(handler);
            } else {
                handler = (languageHandler) convertView.getTag();
            }
            // The check reads the outer languages list while the label reads mLanguages. Both are
            // the same list, because onCreate passes languages to the constructor.
            if (defaultLanguage.equals(languages.get(position).getCode())) {
                handler.checkedImage.setImageResource(R.drawable.checked);
            } else {
                handler.checkedImage.setImageResource(R.drawable.unchecked);
            }
            handler.languageText.setText(mLanguages.get(position).getName());
            return convertView;
        }
    }

    /**
     * Holds one row's image and label, stored as the row view's tag.
     */
    class languageHandler {
        ImageView checkedImage;
        TextView languageText;
    }
}
