package app.screencast.dlna.widget.delegate;

import android.view.View;

import kotlin.jvm.functions.Function0;

import view.gon.GonViewHelper;

/**
 * Builds the size and spacing helper of one view, for a lazy holder that runs it on first access.
 */
public final class GonDelegateProvider implements Function0<GonViewHelper> {

    private final View view;

    public GonDelegateProvider(View view) {
        this.view = view;
    }

    @Override
    public GonViewHelper invoke() {
        return new GonViewHelper(view);
    }
}
