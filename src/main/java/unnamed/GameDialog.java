/*
 * Builds a window that maps each button to a result object. When a mapped button changes, the
 * window passes that object to setResult and then fades out. showOnStage records the actors that
 * held keyboard and scroll focus before the dialog appeared, and hide hands focus back to them.
 * While the dialog is attached, a focus listener watches for focus moving to actors outside it
 * other than those saved ones. Subclasses override setResult to act on the chosen button.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;

/**
 * Dialog-like window with a content table and a button table
 */
public class GameDialog extends Window {
    Table contentTable;
    Table buttonTable;
    boolean skipFade;
    Actor prevKeyboardFocus;
    Actor prevScrollFocus;
    FocusListener focusListener;

    /**
     * Keys are the buttons registered through addButtonWithResult or putResult. addButton and
     * addDefaultTextButton register them with a null result.
     */
    ObjectMap<Actor, Object> resultMap = new ObjectMap<Actor, Object>();

    /**
     * The handler returns false after acting on the event. The same instance is passed to
     * showOnStage and hide and is named in the closing action sequences of hide and fadeOut.
     */
    protected InputListener inputCatcher = new InputListener() {
        public boolean a (InputEvent event, float x, float y, int pointer, int button) {
            event.c();
            return false;
        }
    };

    private Skin skin;

    /** Uses the default {@link WindowStyle} to display. */
    public GameDialog(String title, Skin skin) {
        super(title, skin.a(WindowStyle.class));
        this.a(skin);
        // The skin is kept so that addTextButton and addDefaultLabel can look up default styles
        // later. initialize runs after it is stored because it builds both tables from it.
        this.skin = skin;
        initialize();
    }

    /** Uses the specified {@link WindowStyle} to display. */
    public GameDialog(String title, Skin skin, String windowStyleName) {
        super(title, skin.a(windowStyleName, WindowStyle.class));
        this.a(skin);
        this.skin = skin;

        initialize();
    }

    private void initialize() {
        this.d(true);
        this.S().e(6f);

        contentTable = new Table(this.skin);
        this.e(contentTable).k().b();
        this.R();

        buttonTable = new Table(this.skin);
        this.e(buttonTable).c();

        contentTable.S().e(6f);
        buttonTable.S().e(Config.tileSize);

        buttonTable.a(new ChangeListener() {
            public void a (ChangeListener.ChangeEvent event, Actor actor) {
                // Only actors registered in resultMap react. The walk climbs to the ancestor that
                // sits directly in buttonTable, and the result is read from that actor.
                if (resultMap.d(actor)) {
                    while (actor.g() != buttonTable)
                        actor = actor.g();
                    setResult(resultMap.a(actor));
                    // setResult runs before skipFade is read, so an override can set skipFade to
                    // keep the dialog open for one click. Resetting it afterwards makes the next
                    // click fade again.
                    if (!skipFade) {
                        fadeOut();
                    }
                    skipFade = false;
                }
            }
        });

        focusListener = new FocusListener() {
            private void a(FocusListener.FocusEvent event) {
                Stage stage = e();
                // The check returns early unless every stage condition on this line holds. It then
                // acts only when the newly focused actor fails the check against this dialog and
                // is neither of the saved focus actors.
                if (!P() || stage == null || stage.m().E().b <= 0 || stage.m().E().b() != GameDialog.this) return;
                Actor newFocusedActor = event.n();
                if (newFocusedActor == null) return;
                if (!newFocusedActor.a((Actor) GameDialog.this) && !newFocusedActor.equals(prevKeyboardFocus)
                        && !newFocusedActor.equals(prevScrollFocus)) event.c();
            }

            // Both focus callbacks pass only loss of focus (focused false) into the shared check.
            public void a (FocusListener.FocusEvent event, Actor actor, boolean focused) {
                if (!focused) a(event);
            }

            public void b (FocusListener.FocusEvent event, Actor actor, boolean focused) {
                if (!focused) a(event);
            }
        };
    }

    public Table getContentTable() {
        return contentTable;
    }

    public Table getButtonTable() {
        return buttonTable;
    }

    public GameDialog addButton(Button bb) {
        return addButtonWithResult(bb, null);
    }

    public GameDialog addButtonWithResult(Button bb, Object object) {
        buttonTable.e(bb);
        putResult(bb, object);
        return this;
    }

    public GameDialog addLabel(Label label){
        contentTable.e(label);
        return this;
    }

    public GameDialog addStyledLabel(String text, Label.LabelStyle style){
        Label label = new Label(text, style);
        return addLabel(label);
    }

    public GameDialog addTextButton(String text, Object object) {
        if (this.skin == null)
            throw new IllegalStateException("This method may only be used if the dialog was constructed with a Skin.");

        // The text button is built with the skin's default TextButtonStyle, and the dialog is
        // returned for chaining.
        return addStyledTextButton(text, object, this.skin.a(TextButton.TextButtonStyle.class));
    }

    public GameDialog addStyledTextButton(String text, Object object,
            TextButton.TextButtonStyle style) {
        TextButton tb = new TextButton(text, style);
        return addButtonWithResult(tb, object);
    }

    public GameDialog showOnStage(Stage stage, Action action) {
        b();
        d(inputCatcher);

        // Both saved focus actors are reset to null first, so values from an earlier showing never
        // carry into this one.
        prevKeyboardFocus = null;
        Actor actor = stage.g();
        if (actor != null && !actor.a((Actor) this)) prevKeyboardFocus = actor;

        prevScrollFocus = null;
        actor = stage.h();
        if (actor != null && !actor.a((Actor) this)) prevScrollFocus = actor;

        f_();
        stage.b(this);
        stage.d(this);
        stage.e(this);
        // The optional action is applied only after the dialog has been added to the stage.
        if (action != null) a(action);

        return this;
    }

    /**
     * Called with the result object of a clicked button, before the dialog fades out.
     */
    protected void setResult(Object object) {
    }

    public void putResult(Actor actor, Object object){
        resultMap.a(actor, object);
    }

    @Override
    protected void a(Stage stage) {
        if (stage == null) this.a(focusListener);
        else
            this.b(focusListener);
        super.a(stage);
    }

    public void fadeOut() {
        // Uses the same 0.4 value and interpolation as the fade-in that showCentered passes to
        // showOnStage.
        hide(Actions.a(Actions.a(.4f, Interpolation.e),
                Actions.a(inputCatcher, true), Actions.a()));
    }

    public GameDialog addDefaultLabel(String text){
        if(this.skin == null)
            throw new IllegalStateException("This method may only be used if the dialog was constructed with a Skin.");

        return addStyledLabel(text, this.skin.a(Label.LabelStyle.class));
    }

    public GameDialog showCentered(Stage stage){
        this.showOnStage(stage, Actions.a(Actions.a(0f), Actions.b(.4f, Interpolation.e)));
        // The position is computed after showOnStage has run. It is half the leftover space,
        // rounded: a 640-wide stage and a 300-wide dialog give x = round(340 / 2) = 170.
        this.a(Math.round((stage.j() - this.m()) / 2.0f),
                Math.round((stage.k() - this.n()) / 2.0f));
        return this;
    }

    public void hide(Action action) {
        Stage stage = e();
        if (stage != null) {
            this.b(focusListener);
            // A saved actor whose e() is null is forgotten, so focus is never handed back to it.
            if (prevKeyboardFocus != null && prevKeyboardFocus.e() == null) prevKeyboardFocus = null;
            Actor actor = stage.g();
            if (actor == null || actor.a((Actor) this)) stage.d(prevKeyboardFocus);

            if (prevScrollFocus != null && prevScrollFocus.e() == null) prevScrollFocus = null;
            actor = stage.h();
            if (actor == null || actor.a((Actor) this)) stage.e(prevScrollFocus);
        }
        // With an action, the dialog finishes after the action sequence. Without one, this.a()
        // runs at once.
        if (action != null) {
            this.c(inputCatcher);
            this.a(Actions.a(action, Actions.a(inputCatcher, true),
                    Actions.a()));
        } else
            this.a();
    }

    public GameDialog addDefaultTextButton(String text){
        // The click still passes through setResult, with a null result.
        return addTextButton(text, null);
    }
}
