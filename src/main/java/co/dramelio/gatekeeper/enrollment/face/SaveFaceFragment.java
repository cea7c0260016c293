/*
 * Save screen view: shows the captured photo, a name field, retake and save buttons, and an
 * invalid-name message it can reveal. Clicks go through RetakeClickListener and SaveClickListener
 * to the SaveFaceListener host. The host drives the busy state and the name error back through
 * setBusy and showInvalidFilenameError. The image Uri travels in the arguments and is read in
 * onCreate, before onCreateView displays it.
 */
package co.dramelio.gatekeeper.enrollment.face;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import co.dramelio.gatekeeper.R;

public class SaveFaceFragment extends Fragment {
    public static final String TAG = SaveFaceFragment.class.getCanonicalName();

    SaveFaceListener listener;
    protected Uri imageUri;
    /**
     * Package-private so SaveClickListener can read the typed name.
     */
    EditText nameInput;

    private ImageView capturedImage;
    private TextView errorMessage;
    private Button saveButton;
    private Button retakeButton;

    public static SaveFaceFragment newInstance(Uri imageUri) {
        SaveFaceFragment fragment = new SaveFaceFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("IMAGE_URI", imageUri);

        fragment.setArguments(arguments);

        return fragment;
    }

    private void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public void showInvalidFilenameError() {
        errorMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Disables both buttons while a save runs, so neither a second save nor a retake can start
     * meanwhile. setLoading(false) from SaveTemplateTask.onResult enables them again. Like
     * showInvalidFilenameError, it needs the views assigned in onCreateView.
     */
    public void setBusy(boolean busy) {
        retakeButton.setEnabled(!busy);
        saveButton.setEnabled(!busy);
    }

    @Override
    public void onAttach(Context context) {
        // A host that does not implement SaveFaceListener makes this cast fail on attach.
        listener = (SaveFaceListener)context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Uri imageUri = getArguments().getParcelable("IMAGE_URI");
        setImageUri(imageUri);

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.save_face_screen, container, false);

        errorMessage = (TextView) view.findViewById(R.id.invalid_filename_error_message);

        capturedImage = (ImageView) view.findViewById(R.id.captured_image_container);
        capturedImage.setImageURI(imageUri);

        nameInput = (EditText) view.findViewById(R.id.template_name_input);

        retakeButton = (Button) view.findViewById(R.id.retake_button);
        retakeButton.setOnClickListener(new RetakeClickListener(this));

        saveButton = (Button) view.findViewById(R.id.save_face_template_button);
        saveButton.setOnClickListener(new SaveClickListener(this));

        return view;
    }
}
