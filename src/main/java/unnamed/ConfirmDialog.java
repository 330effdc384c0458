/*
 * Shows the layout passed to the constructor as a dialog themed with R.style.dialog, which touches
 * outside it do not cancel. For the confirm and confirm2 layouts it registers itself on that
 * layout's two buttons; any other layout gets no listeners.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velvovik.billiardjhonmercale.R;

public class ConfirmDialog extends AlertDialog implements View.OnClickListener {

	private int layoutId;

	public ConfirmDialog(Context context, int layoutId) {
		super(context, R.style.dialog);
		this.layoutId = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before the findViewById calls below, or they have no
		// buttons to find.
		setContentView(layoutId);
		setCanceledOnTouchOutside(false);
		if (layoutId == R.layout.confirm) {
			((Button) findViewById(R.id.button2)).setOnClickListener(this);
			((Button) findViewById(R.id.button1)).setOnClickListener(this);
		} else if (layoutId == R.layout.confirm2) {
			((Button) findViewById(R.id.button22)).setOnClickListener(this);
			((Button) findViewById(R.id.button12)).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
	}
}
