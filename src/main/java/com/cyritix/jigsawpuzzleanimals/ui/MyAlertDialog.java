/*
 * Renders an alert dialog from its own layout instead of the platform's, filled from a Message
 * built with MessageBuilder. The constructors only store the message, an optional custom view and
 * its sizing choice, and apply the cancel behaviour. Views are looked up and filled in onCreate,
 * which runs setupTitle, setupContent and setupButtons before setting the inflated root as
 * content. The button row shows a positive and a negative button, each running its listener and
 * then dismissing, or a single OK button when neither option was set.
 */
package com.cyritix.jigsawpuzzleanimals.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyritix.jigsawpuzzleanimals.R;

public class MyAlertDialog extends AlertDialog {
    /**
     * The message and views are protected so a subclass that overrides the setup steps can reach
     * them. The views stay null until onCreate runs.
     */
    protected Message message;
    /**
     * Used only when a custom view is given and tallCustomContent is false. Null means the view
     * fills the content area.
     */
    private FrameLayout.LayoutParams customViewParams;
    private View customView;
    /**
     * When true, the content area takes the leftover height of the root and the custom view fills
     * it. This takes precedence over customViewParams.
     */
    private boolean tallCustomContent;
    protected TextView messageView;
    protected TextView titleView;
    protected LinearLayout rootContainer;
    protected Button positiveButton;
    protected Button neutralButton;
    protected Button negativeButton;
    protected FrameLayout contentContainer;
    protected View titleDelimeter;
    protected View buttonsDelimeter;
    protected LinearLayout buttonsContainer;
    protected View delimeter1;
    protected View delimeter2;

    public MyAlertDialog(Context context, Message message) {
        this(context, message, null);
    }

    /**
     * Message must not be null. Its cancel settings are read here, while the rest is read in
     * onCreate.
     */
    public MyAlertDialog(Context context, Message message, View customView) {
        super(context);
        this.message = message;

        // The same flag controls cancelling by the back key and by touching outside.
        setCancelable(message.cancellable);
        setCanceledOnTouchOutside(message.cancellable);
        if (message.onCancelListener != null)
            setOnCancelListener(message.onCancelListener);

        this.customView = customView;
    }

    /**
     * Sets sizing params for the custom view; tallCustomContent stays false with this constructor.
     */
    public MyAlertDialog(Context context, Message message, View customView, FrameLayout.LayoutParams customViewParams) {
        this(context, message, customView);

        this.customViewParams = customViewParams;
    }

    public MyAlertDialog(Context context, Message message, View customView, boolean tallCustomContent) {
        this(context, message, customView);

        this.tallCustomContent = tallCustomContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every lookup below assumes these ids exist in alert_dialog, because the setup steps use
        // the results without null checks.
        rootContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.alert_dialog, null);
        titleView = (TextView) rootContainer.findViewById(R.id.titleView);
        titleDelimeter = rootContainer.findViewById(R.id.titleDelimeter);
        contentContainer = (FrameLayout) rootContainer.findViewById(R.id.contentContainer);
        messageView = (TextView) rootContainer.findViewById(R.id.messageView);
        buttonsDelimeter = rootContainer.findViewById(R.id.buttonsDelimeter);
        buttonsContainer = (LinearLayout) rootContainer.findViewById(R.id.buttonsContainer);
        positiveButton = (Button) rootContainer.findViewById(R.id.positiveButton);
        delimeter1 = rootContainer.findViewById(R.id.delimeter1);
        neutralButton = (Button) rootContainer.findViewById(R.id.neutralButton);
        delimeter2 = rootContainer.findViewById(R.id.delimeter2);
        negativeButton = (Button) rootContainer.findViewById(R.id.negativeButton);

        // Each setup step reads the view fields found above, so the steps must come after the
        // lookups.
        setupTitle();
        setupContent();
        setupButtons();

        setContentView(rootContainer);
    }

    protected void setupTitle() {
        // TextUtils.isEmpty treats both a null and a zero-length title as empty, which hides the
        // title and its delimiter line.
        if (TextUtils.isEmpty(message.title)) {
            titleView.setVisibility(View.GONE);
            titleDelimeter.setVisibility(View.GONE);
        } else {
            titleView.setText(message.title);
        }
    }

    protected void setupContent() {
        // With a custom view the message text is always hidden, even if the Message has one.
        if (customView != null) {
            messageView.setVisibility(View.GONE);
            if (tallCustomContent) {
                // Weight sum 1, with weight 1 and height 0, gives the content container all the
                // height the root has left after its other children. The cast requires the
                // container's layout params to be LinearLayout params.
                rootContainer.setWeightSum(1);
                LinearLayout.LayoutParams contentContainerLayoutParams = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
                contentContainerLayoutParams.weight = 1;
                contentContainerLayoutParams.height = 0;
                contentContainer.addView(customView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            } else if (customViewParams == null) {
                contentContainer.addView(customView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            } else {
                contentContainer.addView(customView, customViewParams);
            }
        } else {
            if (TextUtils.isEmpty(message.message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message.message);
                // Gravity defaults to LEFT through MessageBuilder.
                messageView.setGravity(message.messageGravity);
            }
        }
    }

    protected void setupButtons() {
        // Hiding the standard buttons removes the whole row and its delimiter. Dismissal is then
        // left to the custom view, the cancel setting or the caller.
        if (message.noStandartButtons) {
            buttonsDelimeter.setVisibility(View.GONE);
            buttonsContainer.setVisibility(View.GONE);
        } else {
            // With no options set, a single OK button dismisses the dialog, and weight sum 1 lets
            // it span the row.
            if (message.positiveOption == null && message.negativeOption == null) {
                negativeButton.setVisibility(View.GONE);
                delimeter1.setVisibility(View.GONE);
                neutralButton.setVisibility(View.GONE);
                delimeter2.setVisibility(View.GONE);
                buttonsContainer.setWeightSum(1);
                positiveButton.setText(getContext().getString(R.string.ok));
                positiveButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            } else {
                // From here the neutral button is never shown. delimeter1 reappears below only
                // when both buttons are present.
                neutralButton.setVisibility(View.GONE);
                delimeter1.setVisibility(View.GONE);
                delimeter2.setVisibility(View.GONE);

                if (message.positiveOption != null) {
                    positiveButton.setText(message.positiveOption.title);
                    positiveButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The listener runs before dismiss, so the dialog is still showing
                            // while it runs. A null listener makes the button just close the
                            // dialog.
                            if (MyAlertDialog.this.message.positiveOption.listener != null) {
                                MyAlertDialog.this.message.positiveOption.listener.onClick(MyAlertDialog.this,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                            MyAlertDialog.this.dismiss();
                        }
                    });
                } else {
                    positiveButton.setVisibility(View.GONE);
                }

                if (message.negativeOption != null) {
                    negativeButton.setText(message.negativeOption.title);
                    negativeButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (MyAlertDialog.this.message.negativeOption.listener != null) {
                                MyAlertDialog.this.message.negativeOption.listener.onClick(MyAlertDialog.this,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                            MyAlertDialog.this.dismiss();
                        }
                    });
                } else {
                    negativeButton.setVisibility(View.GONE);
                }

                // Example: both options give weight sum 2, one per button, with delimeter1 between
                // them. A single option gives weight sum 1 for the lone button.
                if (message.positiveOption != null && message.negativeOption != null) {
                    buttonsContainer.setWeightSum(2);
                    delimeter1.setVisibility(View.VISIBLE);
                } else {
                    buttonsContainer.setWeightSum(1);
                }
            }
        }
    }

    // Dismissing may fail if the window is already detached; ignore that.
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Carries everything the dialog renders. Its constructor is private, so instances come from
     * MessageBuilder.create, and every field except messageGravity is final.
     */
    public static class Message {

        public final CharSequence title;
        public final CharSequence message;
        public final Option positiveOption;
        public final Option negativeOption;
        public final boolean cancellable;
        public final OnCancelListener onCancelListener;
        public final boolean noStandartButtons;
        public int messageGravity;

        private Message(CharSequence title, CharSequence message, Option positiveOption, Option negativeOption,
                        boolean cancelable, OnCancelListener onCancelListener, boolean noStandartButtons,
                        int messageGravity) {
            this.title = title;
            this.message = message;
            this.positiveOption = positiveOption;
            this.negativeOption = negativeOption;
            this.cancellable = cancelable;
            this.onCancelListener = onCancelListener;
            this.noStandartButtons = noStandartButtons;
            this.messageGravity = messageGravity;
        }
    }

    /**
     * Holds a button label with its optional click listener, created by the MessageBuilder button
     * setters.
     */
    public static class Option {
        public final CharSequence title;
        public final OnClickListener listener;

        private Option(CharSequence title, OnClickListener listener) {
            this.title = title;
            this.listener = listener;
        }
    }

    /**
     * Collects dialog settings fluently, with defaults of cancellable, standard buttons shown and
     * a left-aligned message. Each setter overwrites the earlier value, and create can be called
     * again to make another Message from the current values.
     */
    public static class MessageBuilder {
        private CharSequence title;
        private CharSequence message;
        private Option positiveOption;
        private Option negativeOption;
        private boolean cancellable = true;
        private OnCancelListener listener;
        /**
         * Used only by the resource-id setters, which resolve the string at call time rather than
         * when the dialog is shown.
         */
        private Context context;
        private boolean noStandartButtons = false;
        private int messageGravity = Gravity.LEFT;

        public MessageBuilder(Context context) {
            this.context = context;
        }

        public Message create() {
            return new Message(title, message, positiveOption, negativeOption, cancellable, listener, noStandartButtons,
                    messageGravity);
        }

        public MessageBuilder setTitle(CharSequence title) {
            this.title = title;

            return this;
        }

        public MessageBuilder setTitle(int titleId) {
            this.title = context.getString(titleId);

            return this;
        }

        public MessageBuilder setMessage(CharSequence message) {
            this.message = message;

            return this;
        }

        public MessageBuilder setMessage(int messageId) {
            this.message = context.getString(messageId);

            return this;
        }

        public MessageBuilder setPositiveButton(int textId, OnClickListener listener) {
            // Calling again replaces the earlier positive option, its listener included.
            this.positiveOption = new Option(context.getString(textId), listener);

            return this;
        }

        public MessageBuilder setPositiveButton(CharSequence title, OnClickListener listener) {
            this.positiveOption = new Option(title, listener);

            return this;
        }

        public MessageBuilder setNegativeButton(int textId, OnClickListener listener) {
            this.negativeOption = new Option(context.getString(textId), listener);

            return this;
        }

        public MessageBuilder setNegativeButton(CharSequence title, OnClickListener listener) {
            this.negativeOption = new Option(title, listener);

            return this;
        }

        public MessageBuilder setCancelable(boolean cancelable) {
            this.cancellable = cancelable;

            return this;
        }

        /**
         * A null listener is carried as is, and the MyAlertDialog constructor then skips setting
         * it.
         */
        public MessageBuilder setOnCancelListener(OnCancelListener onCancelListener) {
            this.listener = onCancelListener;

            return this;
        }

        /**
         * When true, setupButtons hides the whole button row regardless of any options set.
         */
        public MessageBuilder setStandartButtonsHidden(boolean hidden) {
            this.noStandartButtons = hidden;

            return this;
        }

        public MessageBuilder setMessageGravity(int gravity) {
            this.messageGravity = gravity;

            return this;
        }
    }
}
