package app.module.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.dordeza.model_main.R;

import java.util.function.Consumer;

/** Asks the name of the user's own word book: an edit box, cancel and sure. */
public class CustomBookDialog extends Dialog {

    public CustomBookDialog(Context context) {
        super(context);
    }

    public CustomBookDialog getDialogView() {
        setContentView(R.layout.dialog_custom_book);
        return this;
    }

    /** Cancel closes the dialog. */
    public CustomBookDialog setup() {
        findViewById(R.id.tv_custom_book_cancel).setOnClickListener(v -> dismiss());
        return this;
    }

    /** Sure hands the entered name to the consumer. */
    public void sure(Consumer<String> consumer) {
        findViewById(R.id.tv_custom_book_sure).setOnClickListener(v ->
                consumer.accept(((EditText) findViewById(R.id.et_custom_book_name)).getText().toString()));
    }
}
