/*
 * Round badge that shows a person's initials. The constructor applies the circle background,
 * centering and white text once. setUserData fills in the first letter of each word of the name,
 * applies a text style and sets the click listener.
 */
package me.welretor.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import me.welretor.R;
import me.welretor.model.User;

public class CircularPersonView extends TextView {

    public CircularPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.circle);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setUserData(User user, int textStyle, View.OnClickListener listener) {
        StringBuilder initials = new StringBuilder();
        // Splitting the trimmed name on runs of whitespace turns a two-word name such as "Ann Lee"
        // into "AL"; the name needs at least one non-space character.
        for (String word : user.getName().trim().split("\\s+")) {
            initials.append(word.charAt(0));
        }
        setText(initials);
        // Keeps the current typeface and changes only its style.
        setTypeface(getTypeface(), textStyle);
        setOnClickListener(listener);
    }
}
