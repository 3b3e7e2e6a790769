/*
 * Labelled password field with an eye icon to show or hide the text: it inflates psw_input_view
 * into this LinearLayout, sets label, hint, length and input type from the MyInputView attributes,
 * and wires two listeners. The focus listener recolours the underline, and the eye listener swaps
 * the text's transformation method, tracked by showingPassword. The setters and getEditText expose
 * the inner views.
 */
package com.elvoria.shuju.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoria.shuju.R;

public class PswInputView extends LinearLayout {
    private Context context;
    private TextView textView = null;
    private EditText editText = null;
    private View lineView = null;
    /**
     * Starts true; while it is true the next eye tap reveals the text. It is flipped after every
     * tap, so taps alternate between revealing and masking.
     */
    private boolean showingPassword = true;
    private ImageView eyeIcon;

    public PswInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    public PswInputView(Context context) {
        this(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(R.layout.psw_input_view, this);
        textView = (TextView) inflate.findViewById(R.id.textView_item);
        editText = (EditText) inflate.findViewById(R.id.editText_item);
        lineView = inflate.findViewById(R.id.my_input_line);
        eyeIcon = (ImageView) inflate.findViewById(R.id.psw_eye);

        if (attrs != null) {
            // Reuses the MyInputView styleable, read by index: 0 label, 1 hint, 2 max length
            // defaulting to 1000, 3 password flag.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyInputView);
            String label = typedArray.getString(0);
            if (!TextUtils.isEmpty(label)) {
                textView.setText(label);
            }
            String hint = typedArray.getString(1);
            if (!TextUtils.isEmpty(hint)) {
                editText.setHint(hint);
            }
            int maxLength = typedArray.getInteger(2, 1000);
            editText.setSingleLine(true);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

            boolean password = typedArray.getBoolean(3, false);
            // The input type becomes password only when attribute 3 is true; the eye icon works on
            // the transformation method and leaves the input type alone.
            if (password) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            typedArray.recycle();
        }

        // Set outside the attrs check, so the underline turns mblue on focus and grey otherwise
        // even when the view is built from code.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lineView.setBackgroundColor(getResources().getColor(R.color.mblue));
                } else {
                    lineView.setBackgroundColor(getResources().getColor(R.color.grey));
                }
            }
        });

        // 点击眼睛切换显示/隐藏密码
        eyeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showingPassword) {
                    // HideReturnsTransformationMethod shows the characters and
                    // PasswordTransformationMethod below masks them; the icon switches between
                    // blue_eye and grey_eye to match.
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeIcon.setImageResource(R.drawable.blue_eye);
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeIcon.setImageResource(R.drawable.grey_eye);
                }
                showingPassword = !showingPassword;
                // 光标移到末尾
                String text = editText.getText().toString();
                editText.setSelection(text.length());
            }
        });
    }

    public void setTextViewText(String str) {
        textView.setText(str);
    }

    public void setEditTextText(String str) {
        editText.setText(str);
    }

    public void setEditTextHint(String str) {
        editText.setHint(str);
    }

    public EditText getEditText() {
        return editText;
    }
}
