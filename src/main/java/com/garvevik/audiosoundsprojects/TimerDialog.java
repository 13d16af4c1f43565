package com.garvevik.audiosoundsprojects;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

public class TimerDialog extends TimePickerDialog {

    public TimerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
    }

    /**
     * Overriding with an empty body skips the base TimePickerDialog stop handling.
     */
    @Override
    protected void onStop() {
        // Intentionally does nothing
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute){
        // Keep the fixed timer title instead of the selected time
        this.setTitle(StringIds.set_timer);
    }
}
