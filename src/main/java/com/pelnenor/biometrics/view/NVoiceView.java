/*
 * Shows the status, voice detection and sound level of an NVoice as three labels over a horizontal
 * progress bar. setVoice moves the listeners from the old voice to the new one. The property
 * listeners only call invalidate, and onDraw then reads the current voice and attributes to
 * refresh the child widgets. mAttributes tracks one NSAttributes from the voice's object
 * collection: the first one at subscribe time, or the first added item when none is held.
 */
package com.pelnenor.biometrics.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnenor.biometrics.NSAttributes;
import com.pelnenor.biometrics.NVoice;
import com.pelnenor.util.NCollectionChangedAction;
import com.pelnenor.util.event.NCollectionChangeEvent;
import com.pelnenor.util.event.NCollectionChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class NVoiceView extends LinearLayout {

	private TextView tfStatus;
	private TextView tfVoiceActivity;
	private TextView tfSoundLevel;
	private ProgressBar pbSoundLevel;
	
	NSAttributes mAttributes;
	NVoice mVoice;
	
	/**
	 * Reacts only to the "Status" property, since onDraw prints the voice status; other voice
	 * properties cause no redraw.
	 */
	private final PropertyChangeListener voicePropertyChanged = new PropertyChangeListener() {
		
		public void propertyChange(PropertyChangeEvent event) {
			if ("Status".equals(event.getPropertyName())) {
				invalidate();
			}
		}
	};
	
	/**
	 * Listens on the tracked attributes object only; the two names match the values onDraw reads,
	 * and other properties are ignored.
	 */
	final PropertyChangeListener attributesPropertyChanged = new PropertyChangeListener() {
		
		public void propertyChange(PropertyChangeEvent event) {
			if ("SoundLevel".equals(event.getPropertyName()) || "IsVoiceDetected".equals(event.getPropertyName())) {
				invalidate();
			}
		}
	};
	
	// Tracks the attributes object of the current voice as it is added to or removed from its collection
	private final NCollectionChangeListener objectsCollectionChanged = new NCollectionChangeListener() {
		
		public void collectionChanged(NCollectionChangeEvent event) {
			if (NCollectionChangedAction.ADD == event.getAction()) {
				// The event must come from the current voice's collection. An ADD is ignored while
				// an attributes object is already held, so of a batch only its first item is
				// taken.
				if (mVoice.equals(((NVoice.ObjectCollection) event.getSource()).getOwner()) && mAttributes == null) {
					mAttributes = (NSAttributes) event.getNewItems().get(0);
					mAttributes.addPropertyChangeListener(attributesPropertyChanged);
				}
			} else if (NCollectionChangedAction.REMOVE == event.getAction()) {
				// The tracked object is released only when the removed items contain it;
				// afterwards nothing is tracked until a later ADD, even if other objects remain.
				if (mVoice.equals(((NVoice.ObjectCollection) event.getSource()).getOwner()) && mAttributes != null
						&& event.getOldItems().contains(mAttributes)) {
					mAttributes.removePropertyChangeListener(attributesPropertyChanged);
					mAttributes = null;
				}
            }
        }
    };
    
	public NVoiceView(Context context) {
		super(context);
		initComponents();
	}
	
	public NVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponents();
	}
	
	public NVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initComponents();
	}
	
	@SuppressWarnings("deprecation")
	private void initComponents() {
		// ViewGroups skip onDraw by default; clearing this flag lets invalidate reach onDraw,
		// which is where the labels and bar are refreshed.
		setWillNotDraw(false);
	    {
	    	tfStatus = new TextView(getContext());
	    	tfStatus.setText("Status");
	    	tfStatus.setTextSize(20);
	    	tfStatus.setGravity(Gravity.CENTER_HORIZONTAL);
	    }
	    {
	    	tfVoiceActivity = new TextView(getContext());
	    	tfVoiceActivity.setText("Voice activity");
	    	tfVoiceActivity.setTextSize(20);
	    	tfVoiceActivity.setGravity(Gravity.CENTER_HORIZONTAL);
	    }
	    {
	    	tfSoundLevel = new TextView(getContext());
	    	tfSoundLevel.setText("Sound level");
	    	tfSoundLevel.setTextSize(20);
	    	tfSoundLevel.setGravity(Gravity.CENTER_HORIZONTAL);
	    }
	    {
	    	// The bar keeps its default maximum of 100, which matches onDraw scaling a 0..1 level
	    	// by 100.
	    	pbSoundLevel = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
	    	pbSoundLevel.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 50));
	    }
	    
	    setOrientation(LinearLayout.VERTICAL);
	    setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    setGravity(Gravity.CENTER);
		
	    addView(tfStatus);
	    addView(tfVoiceActivity);
	    addView(tfSoundLevel);
	    addView(pbSoundLevel);
	}
	
    /**
     * Existing objects are checked as well as future ADD events, so attributes present before
     * subscribing are tracked. With an empty collection mAttributes stays null until an ADD
     * arrives.
     */
    private void subscribeToVoiceEvents() {
		if (mVoice != null) {
	    	mVoice.getObjects().addCollectionChangeListener(objectsCollectionChanged);
	    	mVoice.addPropertyChangeListener(voicePropertyChanged);
	    	if (mVoice.getObjects().size() > 0) {
	    		mAttributes = mVoice.getObjects().get(0);
	    		mAttributes.addPropertyChangeListener(attributesPropertyChanged);
	    	}
		}
    }
    
    /**
     * Attributes are released even when mVoice is null; mVoice itself is left for the caller to
     * replace.
     */
    private void unsubscribeFromVoiceEvents() {
		if (mVoice != null) {
	    	mVoice.getObjects().removeCollectionChangeListener(objectsCollectionChanged);
	    	mVoice.removePropertyChangeListener(voicePropertyChanged);
		}
		if (mAttributes != null) {
			mAttributes.removePropertyChangeListener(attributesPropertyChanged);
			mAttributes = null;
		}
    }
    
	public NVoice getVoice() {
		return mVoice;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (mVoice != null) {
			tfStatus.setText(String.format("Status: %s", mVoice.getStatus()));
		} else {
			tfStatus.setText("Status: None");
		}
		
		if (mAttributes != null) {
			tfVoiceActivity.setText(String.format("Voice detected: %s", mAttributes.isVoiceDetected() ? "Yes" : "No"));
			// Clamping keeps the bar in range. For example, 1.37 becomes 1.0 and gives 100, -0.2
			// gives 0, and 0.456 gives 45 after the int cast truncates.
			double level = Math.min(Math.max(0.0, mAttributes.getSoundLevel()), 1.0);
			pbSoundLevel.setProgress((int) (level * 100));
		} else {
			tfVoiceActivity.setText("Voice detected: No");
			pbSoundLevel.setProgress(0);
		}
	}
	
	public void setVoice(NVoice value) {
		// This is a reference comparison, so setting the same voice again does nothing and
		// listeners are never registered twice. Unsubscribing must come before the assignment
		// because it works on the old mVoice. Passing null detaches and shows "Status: None".
		if (mVoice != value) {
            unsubscribeFromVoiceEvents();
            mVoice = value;
            subscribeToVoiceEvents();
            invalidate();
        }
    }
}
