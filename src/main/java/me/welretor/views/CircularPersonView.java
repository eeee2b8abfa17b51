package me.welretor.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import me.welretor.model.User;
import me.welretor.ui.util.UIUtils;

/**
 * A round avatar showing the user's initials.
 */
public class CircularPersonView extends TextView {

    public CircularPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setUserData(User user, int borderWidth, View.OnClickListener listener) {
        StringBuilder initials = new StringBuilder();
        for (String word : user.getName().trim().split("\\s+")) {
            initials.append(word.charAt(0));
        }
        setText(initials);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(UIUtils.getPrimaryColor(getContext()));
        circle.setStroke(borderWidth, Color.WHITE);
        setBackground(circle);
        setOnClickListener(listener);
    }
}
