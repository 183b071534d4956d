/*
 * Keeps characters outside the ranges accepted by isEmojiCharacter out of the text field. Before
 * each change, a TextWatcher saves a snapshot of the text. If a change inserts two or more
 * characters and any of them is rejected, it shows a toast, restores the snapshot and moves the
 * cursor to the end. The resetText flag makes the watcher ignore the change events caused by that
 * restore.
 */
package com.priteren.smart.freezer.unit.device.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.priteren.smart.freezer.R;

/**
 * 禁止输入表情符号的输入框
 */
public class ContainsEmojiEditText extends EditText {

	public Context mContext;
	public String inputAfterText;
	public boolean resetText;
	public int cursorPos;

	public ContainsEmojiEditText(Context context) {
		super(context);
		mContext = context;
		initEditText();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initEditText();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initEditText();
	}

	/**
	 * 检测是否有emoji表情
	 */
	public static boolean containsEmoji(String source) {
		// A null source throws a NullPointerException here.
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否为非Emoji的普通字符
	 * 
	 * @param codePoint
	 *            比较的单个字符
	 * @return 普通字符返回true
	 */
	public static boolean isEmojiCharacter(char codePoint) {
		// A Java char never exceeds 0xFFFF, so the last range never matches. Surrogate halves
		// (0xD800–0xDFFF) fall outside every range, so any character stored as a surrogate pair,
		// which includes most emoji, is rejected, as are 0xFFFE and 0xFFFF.
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

	private void initEditText() {
		this.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence ss, int start, int before, int count) {
				// The restoring setText fires this watcher again. beforeTextChanged skips its
				// snapshot while the flag is set, and this check clears the flag and ignores that
				// one change.
				if(resetText){
					resetText = false;
					return;
				}
				try {
					// A surrogate pair counts as two chars, so single-character inserts are never
					// checked.
					if(count>=2){//表情符号的字符长度最小为2
						// Reads the inserted text from the position where the change starts.
						CharSequence input = ss.subSequence(start, start+count);
						if(containsEmoji(input.toString())){
							resetText = true;
							Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
							//是表情符号就将文本还原为输入表情符号之前的内容
							setText(inputAfterText);
							CharSequence text = ContainsEmojiEditText.this.getText();
							if (text instanceof Spannable) {
								Spannable spanText = (Spannable) text;
								// The cursor is always moved to the end of the restored text.
								Selection.setSelection(spanText, text.length());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			/**
			 * beforeTextChanged    在某段文本改变前调用的方法，一般重写此函数的目的是：
			记录某段欲修改文本选中的状态数据。即，记录CharSequence s 中start开始的 count个字符
					（这count个字符将被替换成 after 个新的字符），该方法在 s 改变之前调用，所以 s 中记录的ascii码
					还是没有删除前的（当然不仅于此，你可以对s有任何的操作，列如setSpan()等）
			 */
			public void beforeTextChanged(CharSequence ss, int start, int count, int after) {
				if(!resetText){
					//这里用s.toString()而不直接用s是因为如果用s，
					//那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
					//inputAfterText也就改变了，那么表情过滤就失败了
					cursorPos = getSelectionEnd();
					inputAfterText = ss.toString();
				}
			}

			/**
			 * afterTextChanged 是在某段文本改变以后调用的函数，这里不做处理
			 */
			public void afterTextChanged(Editable ss) {  //Editable是对文本进行插入、删除和替换等操作的接口
			}
		});
	}

}
