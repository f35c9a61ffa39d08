/*
 * Shows a title from its arguments and three clickable views, passes every click to the hosting
 * activity, and reports dismissal with its fragment tag. The host must implement
 * OnResumeClickListener, while the dismiss listener is optional, checked with instanceof.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.music.player.R;

/**
 * Asks whether to resume the video named in the "video_title" argument or start it over. Clicks
 * go to the activity's OnResumeClickListener; its OnResumeDismissListener hears the dialog close.
 */
public class ResumeDialog extends DialogFragment implements View.OnClickListener {

    public interface OnResumeClickListener {
        void onClicked(View view);
    }

    public interface OnResumeDismissListener {
        void onResumeDismissed(String from);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.resume_dialog, container, false);
        ((TextView) view.findViewById(R.id.tv_title_resume_dialog)).setText(getArguments().getString("video_title"));
        view.findViewById(R.id.tv_res_resume_dialog).setOnClickListener(this);
        view.findViewById(R.id.tv_start_resume_dialog).setOnClickListener(this);
        view.findViewById(R.id.cb_resume_dialog).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        ((OnResumeClickListener) getActivity()).onClicked(view);
        // The checkbox click is passed on but keeps the dialog open, so it can be toggled before
        // resume or start is chosen; either of those dismisses.
        if (view.getId() != R.id.cb_resume_dialog) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // getTag is the tag the dialog was shown with, and it is passed on as the from value.
        if (getActivity() instanceof OnResumeDismissListener) {
            ((OnResumeDismissListener) getActivity()).onResumeDismissed(getTag());
        }
    }
}
