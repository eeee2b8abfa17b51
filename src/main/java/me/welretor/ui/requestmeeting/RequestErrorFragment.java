/*
 * Error screen with a title, a message and a Back button whose action depends on the type. For
 * type 3, Back removes the fragment directly; for any other type, Back pops the back stack. When a
 * meeting is passed, a discard button also appears and posts the meeting on EventBus with code 6.
 */
package me.welretor.ui.requestmeeting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import me.welretor.R;
import me.welretor.events.RequestMeetingEvent;
import me.welretor.model.Meeting;
import me.welretor.ui.BaseFragment;

public class RequestErrorFragment extends BaseFragment {
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String MEETING = "meeting";
    private static final String TYPE = "type";

    public static RequestErrorFragment createInstance(String title, String message, int type) {
        // With no meeting, the discard button stays hidden.
        return createInstance(title, message, null, type);
    }

    public static RequestErrorFragment createInstance(String title, String message, Meeting meeting, int type) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(MESSAGE, message);
        // A null meeting is stored and later read back as null, which onViewCreated checks.
        bundle.putSerializable(MEETING, meeting);
        bundle.putInt(TYPE, type);
        RequestErrorFragment requestErrorFragment = new RequestErrorFragment();
        requestErrorFragment.setArguments(bundle);
        return requestErrorFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Declared final so the click listeners below can capture it.
        final Bundle arguments = getArguments();
        final Meeting meeting = (Meeting) arguments.getSerializable(MEETING);
        ((TextView) view.findViewById(R.id.title)).setText(arguments.getString(TITLE));
        ((TextView) view.findViewById(R.id.message)).setText(arguments.getString(MESSAGE));
        view.findViewById(R.id.primary_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3: added over the list without the back stack
                if (arguments.getInt(TYPE) == 3) {
                    // Removing the fragment directly suits a screen shown without the back stack,
                    // which has no entry of its own to pop.
                    getFragmentManager().beginTransaction().remove(RequestErrorFragment.this).commit();
                } else {
                    // Pops the transaction that showed this screen, returning to the one below it,
                    // such as the decline screen for type 2.
                    getFragmentManager().popBackStack();
                }
            }
        });
        if (meeting != null) {
            View discardButton = view.findViewById(R.id.secondary_button);
            // The secondary button is made visible only here, when there is a meeting to discard.
            discardButton.setVisibility(View.VISIBLE);
            discardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new RequestMeetingEvent<>(meeting, 6));
                }
            });
        }
    }
}
