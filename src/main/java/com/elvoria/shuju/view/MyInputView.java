/*
 * Labelled text field: it inflates a label, an EditText and an underline into this LinearLayout
 * and configures them from XML attributes. The setters and getEditText give callers direct access
 * to the inner views.
 */
package com.elvoria.shuju.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoria.shuju.R;

public class MyInputView extends LinearLayout {
	private Context context;
	private TextView textView = null;
	private EditText editText = null;
	private View lineView=null;
	public MyInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView(context, attrs);
	}

	public MyInputView(Context context) {
		this(context, null);
	}

	private void initView(Context context, AttributeSet attrs) {
		this.context=context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View inflate = inflater.inflate(R.layout.textviewandedittext, this);
		  textView = (TextView) inflate.findViewById(R.id.textView_item);
		  editText = (EditText) inflate.findViewById(R.id.editText_item);
		lineView=inflate.findViewById(R.id.my_input_line);
		// Attributes are read by index from the MyInputView styleable: 0 label, 1 hint, 2 max
		// length defaulting to 1000, 3 password flag. An empty label or hint keeps the layout's
		// text. This whole block, focus listener included, runs only when attrs is non-null, so a
		// view made with MyInputView(Context) gets no length filter, single-line mode or underline
		// recolouring.
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyInputView);
			String label = typedArray.getString(0);
			if(!TextUtils.isEmpty(label)){
				textView.setText(label);
			}
			String hint = typedArray.getString(1);
			if(!TextUtils.isEmpty(hint)){
				editText.setHint(hint);
			}
			int maxLength = typedArray.getInteger(2,1000);
			editText.setSingleLine(true);
			editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
			// The underline turns mblue while the field has focus and grey when focus leaves.
			editText.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						lineView.setBackgroundColor(getResources().getColor(R.color.mblue));
					}else{						
						lineView.setBackgroundColor(getResources().getColor(R.color.grey));
					}
				}
			});
			boolean password = typedArray.getBoolean(3,false);
			if(password){
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			// Recycled after the last read; the TypedArray must not be used after this.
			typedArray.recycle();
		}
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
	public EditText getEditText(){
		return editText;
	}


}
