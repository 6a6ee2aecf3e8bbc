/*
 * Lets the user edit their nickname and save it to the server. The field starts with the cached
 * nickname. This activity is registered as the field's TextWatcher, so afterTextChanged cuts
 * over-long input and toggles the save button and clear icon on every edit. The focus listener
 * switches the field's background and the clear icon. The save click hides the cursor, clear icon
 * and keyboard, then sends the name only when it differs from the cached one; both paths close the
 * screen 700 ms later. keyboardShown is shared state: the SoftKeyBoardListener writes it and the
 * save click reads it.
 */
package com.galbelix.splan.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.galbelix.splan.R
import com.galbelix.splan.bean.NameHeadBean
import com.galbelix.splan.coustom.view.MyIbClickListener
import com.galbelix.splan.coustom.view.MyTextView
import com.galbelix.splan.coustom.view.SoftKeyBoardListener
import com.galbelix.splan.coustom.view.TagTextView
import com.galbelix.splan.dbsp.SpCon
import com.galbelix.splan.network.RequestUtils
import com.galbelix.splan.network.http.BaseException
import com.galbelix.splan.network.http.MyObserver
import com.galbelix.splan.ui.fragment.FmMine
import com.galbelix.splan.utils.SoftKeyboardUtils
import com.galbelix.splan.utils.ToastUtils
import com.galbelix.splan.utils.Utils

class AcNickname :AcUiBase(),TextWatcher {
    /**
     * Read once, when the activity is constructed. The save click compares the trimmed input
     * against it to decide whether a request is needed; a successful save does not update it.
     */
    var savedNickname :String ?=SpCon.user().getUserNickname()
    override fun init(savedInstanceState: Bundle?) {
        findViewById<TagTextView>(R.id.tv_top_bar_title)
            .setTagText(getString(R.string.nick_name))
            .setBold()
            .visible()
        findViewById<EditText>(R.id.et_nickname).setText(savedNickname)
        findViewById<ImageView>(R.id.iv_top_bar_left).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        // setText("") also runs afterTextChanged, which disables the save button for the now empty
        // text.
        findViewById<ImageView>(R.id.iv_nickname_clear).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                findViewById<EditText>(R.id.et_nickname).setText("")
                findViewById<ImageView>(R.id.iv_nickname_clear).visibility = View.GONE
            }

        })
        // The keyboard-hide callback makes the field non-focusable, so a tap on a non-focusable
        // field is passed to Utils.editState.
        findViewById<EditText>(R.id.et_nickname).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if(!findViewById<EditText>(R.id.et_nickname).isFocusable){
                    Utils.editState(findViewById<EditText>(R.id.et_nickname))
                }
            }

        })
        findViewById<EditText>(R.id.et_nickname).onFocusChangeListener = object :View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // The clear icon needs both focus and non-blank text, so a field holding only "  "
                // keeps it hidden.
                findViewById<ImageView>(R.id.iv_nickname_clear).visibility =
                    if (hasFocus && findViewById<EditText>(R.id.et_nickname).text.toString().trim().isNotEmpty()) View.VISIBLE
                    else View.GONE
                findViewById<EditText>(R.id.et_nickname).background = resources.getDrawable(
                    if (hasFocus)R.drawable.view_login_edit_check_bg
                    else R.drawable.view_login_edit_default_bg)
            }
        }
        findViewById<EditText>(R.id.et_nickname).addTextChangedListener(this)
        findViewById<MyTextView>(R.id.mtv_nickname_save).setMyIbClickListener(object :MyIbClickListener{
            override fun IbClickListener(v: View?) {
                val nickname = findViewById<EditText>(R.id.et_nickname).text.toString().trim()
                // Input that trims to empty, such as "   ", shows a toast and returns before any
                // view state changes.
                if(nickname.isEmpty()){
                    ToastUtils.show(this@AcNickname,getString(R.string.nickname_no_empty))
                    return
                }
                findViewById<EditText>(R.id.et_nickname).isCursorVisible = false
                findViewById<ImageView>(R.id.iv_nickname_clear).visibility = View.GONE
                // The save button stays switched off after a failed request until the next edit,
                // when afterTextChanged sets it from the text.
                findViewById<MyTextView>(R.id.mtv_nickname_save).setForEnable(false)
                findViewById<EditText>(R.id.et_nickname).background = resources.getDrawable(
                    R.drawable.view_login_edit_default_bg
                    )
                // keyboardShown is kept by the keyboard listener below, so the keyboard is hidden only
                // when it is showing.
                if(keyboardShown) SoftKeyboardUtils.hideSoftKeyboard(this@AcNickname)
                // The comparison uses the trimmed input: with "Amy" cached, typing " Amy " sends
                // no request but still shows the success toast and closes.
                if(nickname!=savedNickname){
                    RequestUtils.saveNickname(this@AcNickname,nickname,object :MyObserver<NameHeadBean>(this@AcNickname,true){
                        override fun onSuccessData(user: NameHeadBean) {
                            // The cache is filled from the server's reply, not from the typed
                            // text.
                            SpCon.user().cacheUserNickname(user.nickname)
                            SpCon.user().cacheUserHeadimageurl(user.headimgurl)
                            SpCon.user().cacheUserUpLoadDir(user.upload_dir)
                            ToastUtils.show(this@AcNickname,getString(R.string.save_nickname_success))
                            FmMine.USERINFO_CHANGE = true
                            staticPost(700) { finish() }
                        }

                        // On error the screen stays open so the user can edit and retry.
                        override fun doOnError(e: BaseException) {
                            ToastUtils.show(this@AcNickname,e.msg)
                        }
                    })
                }else{
                    ToastUtils.show(this@AcNickname,getString(R.string.save_nickname_success))
                    staticPost(700) { finish() }
                }

            }

        })
        // Besides tracking keyboardShown, hiding the keyboard makes the field non-focusable; the
        // field's click listener and onResume hand it back to Utils.editState.
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                keyboardShown = true
            }
            override fun keyBoardHide(height: Int) {
                keyboardShown = false
                findViewById<EditText>(R.id.et_nickname).setFocusable(false)
            }
        })
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        val text = findViewById<EditText>(R.id.et_nickname).text
        val trimmed = text.toString().trim()
        // The cursor position is taken before any cut so it can be restored afterwards.
        var selEndIndex: Int = Selection.getSelectionEnd(text)
        var weightedLength = 0
        // Characters outside ' '..'z' count double toward the 16-unit limit
        for (i in trimmed.indices) {
            // For example, 15 letters reach 15; a 16th character outside the range adds 2, giving
            // 17 at i = 15, so substring(0, 15) keeps only the letters. '{', '|', '}' and '~' lie
            // above 'z' and count 2.
            if(trimmed[i] in ' '..'z'){
                weightedLength++
            }else{
                weightedLength+=2
            }
            if(weightedLength > 16){
                // The character that pushed the count past 16 is dropped, along with everything
                // after it. The cut works on the trimmed text, so leading and trailing spaces are
                // lost too.
                val newStr = trimmed.substring(0, i)
                // setText runs afterTextChanged again through this watcher, which rechecks the
                // shorter text, so this pass stops after its one cut.
                findViewById<EditText>(R.id.et_nickname).setText(newStr)
                val newText = findViewById<EditText>(R.id.et_nickname).text
                // The cursor is clamped to the shorter text, since setSelection beyond the length
                // would be out of range.
                if (selEndIndex > newText.length) {
                    selEndIndex = newText.length
                }
                Selection.setSelection(newText, selEndIndex)
                break
            }
        }
        // Save is enabled whenever the trimmed text is non-empty, which also re-arms it after a
        // failed save.
        findViewById<MyTextView>(R.id.mtv_nickname_save).setForEnable(!TextUtils.isEmpty(trimmed))
        findViewById<ImageView>(R.id.iv_nickname_clear).visibility =
            if (findViewById<EditText>(R.id.et_nickname).text.toString().trim().isEmpty()) View.GONE
            else View.VISIBLE

    }
    override fun getLayoutId(): Int{
        return R.layout.activity_nickname
    }

    override fun onResume() {
        super.onResume()
        // This runs on every return to the screen, not only on first creation.
        Utils.editState(findViewById<EditText>(R.id.et_nickname))
    }
    var keyboardShown = false
}
