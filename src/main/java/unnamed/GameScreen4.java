package unnamed;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Scaling;

public class GameScreen4  extends Screen {
    private Stage stage;
    private GameScreen game;

    public GameScreen4(String launchArgs) {
        ScalingViewport viewport = new ScalingViewport(Scaling.fit, Config.logicalWidth, 640);
        Batch batch = new SpriteBatch();
        batch.g().a(0,0,Config.logicalWidth,640);
        stage = new Stage(viewport,batch);
        stage.l().a.a(Config.logicalWidth/2f,320,0);
        // launchArgs is comma-separated, with the map name first and then one bot name per entry. For
        // example, "m,Bot Easy,Bot Hard" gives bots 1 and 2.
        String[] split = launchArgs.split(",");
        ServerConnection con = new ServerConnection("Player");
        // Bot ids follow their position in launchArgs, starting at 1. A string without commas
        // yields no bots.
        BotPlayer[] enemyPlayers = new BotPlayer[split.length-1];
        for (int i = 1; i < split.length; i++) {
            enemyPlayers[i-1] = new BotPlayer(i,split[i]);
            con.addServer(new Player("Bot "+i,i));
        }
        Session galaxy = new Session();
        try {
            // A failed map load is only logged, and construction continues with the galaxy as it
            // stands.
            galaxy.loadMap("maps/"+split[0]);
        } catch (Exception e) {
            Gdx.a.a("LocalGame","can't load map "+split[0],e);
        }
        con.setSession(new SessionPacket(con.getServers()));
        game = new GameScreen(galaxy,enemyPlayers,stage);
    }

    @Override
    public int getResult() {
        return game.getResult();
    }

    @Override
    public void updateLogic(float delta) {
        game.update(delta);
    }

    @Override
    public void show() {
        game.resume();
    }

    @Override
    public void renderFrame(float delta) {
        Gdx.g.glClearColor(0,0,0,1);
        Gdx.g.glClear(GL20.GL_COLOR_BUFFER_BIT);
        game.render(delta);
    }

    @Override
    public void pause() {
        game.showPauseMenu();
    }

    @Override
    public void dispose() {
        game.dispose();
        stage.i().dispose();
        stage.c();
    }
}
