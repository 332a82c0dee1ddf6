/*
 * Shows the title menu and listens to ConnectionManager. Each step, updateLogic keeps the sign-in
 * button and greeting label in line with whether a player name is set. The status label offers
 * sign-out, the net game button finishes the session or asks the player to sign in, and the
 * tutorial button opens a dialog with a lazily loaded image. getResult returns nextScreen, set by
 * the Singleplayer and Lan Game buttons or by onCountChanged.
 */
package unnamed;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Scaling;

public class TitleScreen extends Screen implements NetworkListener {
    Stage stage;
    /**
     * -1 keeps this screen; Singleplayer sets 3, Lan Game 5, and onCountChanged any value it
     * receives.
     */
    private int nextScreen = -1;
    private Button signInButton;
    private Label status;
    private Texture tutorialTexture;

    public TitleScreen(){
        // Registers this instance as the connection listener, so the callbacks below can change
        // nextScreen.
        ConnectionManager.getInstance().setListener(this);

        ScalingViewport viewport = new ScalingViewport(Scaling.fit,Config.logicalWidth, 640);
        Batch batch = new SpriteBatch();
        batch.g().a(0,0,Config.logicalWidth,640);
        stage = new Stage(viewport,batch);
        final Skin skin = Assets.getInstance().getSkin();
        Table mainTable = new Table();
        mainTable.g(true);
        mainTable.e(new Image(skin.f("logo"))).m();
        mainTable.R();

        status = new Label("",skin);
        status.a(new ClickListener(){
            @Override
            public void b(InputEvent event, float x, float y) {
                // The sign-out dialog opens only when signInButton.j() is false; updateLogic calls
                // a(false) on the button once a name is set.
                if(!signInButton.j()){
                    new GameDialog("",skin){
                        @Override
                        protected void setResult(Object result) {
                            // Sign out passes a Boolean true, which equals(true) matches; Close
                            // passes false and changes nothing.
                            if(result.equals(true)) {
                                signInButton.a(false);
                                ConnectionManager.getInstance().stop();
                            }
                        }
                    }.addTextButton("Close",false).addTextButton("Sign out",true).showCentered(stage);
                super.b(event, x, y);
                }
            }
        });
        mainTable.e(status).e().l().f(10);
        mainTable.R();
        signInButton = new TextButton("Sign in",skin);
        mainTable.e(signInButton).e().f(10);
        mainTable.R();
        signInButton.a(new ClickListener(){
            @Override
            public void b(InputEvent event, float x, float y) {
                // Only asks to start; the greeting and button change later, in updateLogic, once
                // isNameSet turns true.
                ConnectionManager.getInstance().requestStart();
                super.b(event, x, y);
            }
        });

        Button singleplayerButton = new TextButton("Singleplayer",skin,"title");
        Button netGameButton = new TextButton("Net Game",skin,"title");
        Label beta = new Label("[YELLOW]BETA",skin);
        beta.f(0.7f);
        netGameButton.c(true);
        netGameButton.e(beta).d();
        Button lanGameButton = new TextButton("Lan Game",skin,"title");
        Button gameTutorial = new TextButton("Tutorial",skin,"title");
        gameTutorial.a(new ClickListener(){
            @Override
            public void b(InputEvent event, float x, float y) {
                GameDialog tutorialDialog = new GameDialog("",skin);
                // Loaded on the first click and reused afterwards; dispose frees it.
                if(tutorialTexture == null) {
                    tutorialTexture = new Texture(Gdx.e.b("images/tutorial.png"));
                    tutorialTexture.a(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                }
                tutorialDialog.getContentTable().e(new Image(new TextureRegionDrawable(new TextureRegion(tutorialTexture)),Scaling.fillY,1));
                tutorialDialog.g(true);
                tutorialDialog.addDefaultTextButton("Back").showCentered(stage);
                super.b(event, x, y);
            }
        });
        lanGameButton.a(new ClickListener(){
            @Override
            public void b(InputEvent event, float x, float y) {
                nextScreen = 5;
                super.b(event, x, y);
            }
        });
        singleplayerButton.a(new ClickListener(){
            @Override
            public void b(InputEvent event, float x, float y) {
             nextScreen = 3;
             super.b(event, x, y);
            }
        });
        netGameButton.a(new ClickListener(){
            @Override
            public void b(InputEvent event, float x, float y) {
                // With a name set, the session is finished straight away; otherwise Sign In in the
                // dialog calls requestStart. Unlike the other mode buttons, this listener leaves
                // nextScreen unchanged.
                if(ConnectionManager.getInstance().isNameSet()){
                    ConnectionManager.getInstance().finishSession();
                }else {
                    new GameDialog("",skin){
                        @Override
                        protected void setResult(Object result) {
                            if(result.equals(true)) {
                                ConnectionManager.getInstance().requestStart();
                            }
                        }
                    }.addTextButton(" Close ",false).addTextButton("Sign In",true).showCentered(stage);
                }
            }
        });
        Table modesTable = new Table();
        modesTable.S().f(10).i();
        modesTable.R();
        modesTable.e(singleplayerButton);
        modesTable.R();
        modesTable.e(netGameButton);
        modesTable.R();
        modesTable.e(lanGameButton);
        modesTable.R();
        modesTable.e(gameTutorial).i(20);
        mainTable.R();
        mainTable.e(modesTable).m().f();
        mainTable.f_();
        stage.b(mainTable);
        Gdx.d.a(stage);
    }

    @Override
    public int getResult() {
        return nextScreen;
    }

    @Override
    public void updateLogic(float delta) {
        // Runs every step as a two-way sync. While signInButton.j() is true and a name appears,
        // the label shows the greeting and a(false) is called. While j() is false and the name is
        // gone, a(true) is called and the label is cleared. Example: right after sign-in, the next
        // step shows "Hi " plus playerName.
        if(signInButton.j()){
            if(ConnectionManager.getInstance().isNameSet()){
                status.a("Hi "+ConnectionManager.getInstance().playerName);
                signInButton.a(false);
            }
        }else {
            if(!ConnectionManager.getInstance().isNameSet()){
                signInButton.a(true);
                status.a("");
            }
        }
    }

    @Override
    public void onCountChanged(int i) {
        // The value received becomes the next result, overwriting any earlier button choice.
        nextScreen = i;

    }

    /**
     * Name and enabled changes are ignored; updateLogic polls the name instead.
     */
    @Override
    public void onNameChanged(String name, String status) {

    }

    @Override
    public void onEnabledChanged(boolean enabled) {
    }

    @Override
    public void renderFrame(float delta) {
        Gdx.g.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.a(delta);
        stage.a();
    }

    @Override
    public void dispose() {
        stage.i().dispose();
        stage.c();
        // Nulled after release so a repeated dispose skips it.
        if(tutorialTexture != null){
            tutorialTexture.c();
            tutorialTexture = null;
        }
    }
}
