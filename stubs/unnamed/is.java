// Stand-in for the equalizer fragment library (not served by any registry reached here): a panel
// with one SeekBar per band of android.media.audiofx.Equalizer on the given audio session, at the
// band's level and within its range, in the accent colour, filling its container. is.b() is its
// builder.
package unnamed;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class is extends Fragment {
    private Equalizer equalizer;

    public static a b() {
        return new a();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int accentColor = getArguments().getInt("accent_color");
        equalizer = new Equalizer(0, getArguments().getInt("audio_session_id"));
        equalizer.setEnabled(true);
        short[] range = equalizer.getBandLevelRange();
        final short minLevel = range[0];
        LinearLayout panel = new LinearLayout(getActivity());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        panel.setBackgroundColor(Color.argb(0xDD, 0, 0, 0));
        panel.setClickable(true);
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            TextView label = new TextView(getActivity());
            label.setTextColor(Color.WHITE);
            label.setText(equalizer.getCenterFreq(band) / 1000 + " Hz");
            SeekBar seekBar = new SeekBar(getActivity());
            seekBar.setMax(range[1] - minLevel);
            seekBar.setProgress(equalizer.getBandLevel(band) - minLevel);
            seekBar.getProgressDrawable().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            seekBar.getThumb().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            final short bandIndex = band;
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    equalizer.setBandLevel(bandIndex, (short) (progress + minLevel));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            panel.addView(label);
            panel.addView(seekBar);
        }
        return panel;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        equalizer.release();
    }

    public static class a {
        private final Bundle arguments = new Bundle();

        public a b(int accentColor) {
            arguments.putInt("accent_color", accentColor);
            return this;
        }

        public a a(int audioSessionId) {
            arguments.putInt("audio_session_id", audioSessionId);
            return this;
        }

        public is a() {
            is fragment = new is();
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
