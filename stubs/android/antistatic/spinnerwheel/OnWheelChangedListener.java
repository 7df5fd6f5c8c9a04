package antistatic.spinnerwheel;

/**
 * Small replacement for the android-spinnerwheel library (not served by a registry), written from
 * its callers: told when the wheel's current item changes.
 */
public interface OnWheelChangedListener {

	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
