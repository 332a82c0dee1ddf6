/*
 * Builds the menu for picking bots and a map. Listeners do all the work: the bot buttons edit
 * selectedBots, and choosing a map redraws the preview in mapBuffer through renderMap. Back sets
 * nextScreen to 0, and Start stores launchArgs and sets it to 8. getResult reports nextScreen,
 * which is -1 until then.
 */
package unnamed;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Scaling;

public class MenuScreen extends Screen {
    private Stage stage;
    private int nextScreen = -1;
    private String launchArgs;
    Matrix4 projection = new Matrix4();
    /**
     * lineBatch and mapBuffer last as long as the screen; renderMap reuses both on each map change
     * and dispose frees them.
     */
    ImmediateModeRenderer20 lineBatch = new ImmediateModeRenderer20(10000,false,true, 0);
    FrameBuffer mapBuffer = new FrameBuffer(Pixmap.Format.RGB565,512,512,false);
    Image mapImage;
    public MenuScreen() {
        mapBuffer.k().a(Texture.TextureFilter.Nearest, Texture.TextureFilter.MipMapLinearNearest);
        mapImage = new Image(new TextureRegionDrawable(new TextureRegion(mapBuffer.k())));
        mapImage.a(Scaling.fit);
        ScalingViewport viewport = new ScalingViewport(Scaling.fit, Config.logicalWidth, 640);
        Batch batch = new SpriteBatch();
        batch.g().a(0,0,Config.logicalWidth,640);
        stage = new Stage(viewport,batch);
        Gdx.d.a(stage);
        final Skin skin = Assets.getInstance().getSkin();
        final List availableBots= new List<>(skin);
        availableBots.a(new String[]{"Bot Easy","Bot Normal","Bot Hard"});
        availableBots.d(0);
        final List selectedBots= new List<>(skin);
        Button addBot = new TextButton("Add Bot",skin);
        addBot.a(new ClickListener(){
            @Override
            public void b(InputEvent event, float x, float y) {
                if(availableBots.E() < 0)return;
                // Adding is refused once selectedBots.F().b exceeds 2; the dialog text gives the
                // cap as 3 bots. A negative availableBots.E() ignores the click before that check.
                if(selectedBots.F().b > 2){
                    showDialog(skin,"Information","Only 3 bots allowed");
                }else {
                    selectedBots.F().a(availableBots.C());
                    selectedBots.a(availableBots.C());
                    selectedBots.e_();
                    super.b(event, x, y);
                }
            }
        });
        Button removeBot = new TextButton("Remove Bot",skin);
        removeBot.a(new ClickListener(){
            @Override
            public void b(InputEvent event, float x, float y) {
                // A negative selectedBots.E() ignores the click; otherwise that index is passed to
                // F().b.
                if(selectedBots.E() < 0)return;
                selectedBots.F().b(selectedBots.E());
                selectedBots.e_();
                super.b(event, x, y);
            }
        });
        // Draws the preview of map 0 up front, the same index later passed to selectMap.d.
        renderMap("maps/"+GameConfig.MAP_NAMES[0],skin);
        final List selectMap = new List<>(skin);
        // The list shows PLANET_NAMES, but both the change listener and Start index MAP_NAMES with
        // the same selection, so the two arrays must keep the same order and length.
        selectMap.a(GameConfig.PLANET_NAMES);
        selectMap.d(0);
        selectMap.a(new ChangeListener() {
            @Override
            public void a(ChangeListener.ChangeEvent event, Actor actor) {
                if(selectMap.E() != -1){
                    renderMap("maps/"+GameConfig.MAP_NAMES[selectMap.E()],skin);
                }
            }
        });
        Button backGame  = new TextButton("Back",skin);
        backGame.a(new ClickListener(){
            @Override
            public void b(InputEvent event, float x, float y) {
                nextScreen = 0;
                super.b(event, x, y);
            }
        });
        final Button startGame = new TextButton("[GREEN]Start",skin);
        startGame.a(new ClickListener(){
            @Override
            public void b(InputEvent event, float x, float y) {
                if(selectedBots.F().b == 0){
                    showDialog(skin,"Information","You have to add at least one bot!");
                }else {
                    StringBuffer buffer = new StringBuffer();
                    // Builds the format GameScreen4 splits on commas: map name first, then one
                    // entry per selected bot. Example: the first map with Bot Easy and Bot Hard
                    // gives MAP_NAMES[0] + ",Bot Easy,Bot Hard".
                    buffer.append(GameConfig.MAP_NAMES[selectMap.E()]);
                    for (Object n : selectedBots.F()) {
                        buffer.append("," + (String) n);
                    }
                    launchArgs = buffer.toString();
                    nextScreen = 8;
                    super.b(event, x, y);
                }
            }
        });

        Table metaTable = new Table();
        metaTable.g(true);
        metaTable.S().f(5);
        metaTable.e(new Label("[CYAN]Available Bots",skin)).l();
        metaTable.e(new Label("[CYAN]Selected Bots",skin)).l();
        metaTable.e(new Label("[CYAN]Maps",skin)).l();
        metaTable.e(new Label("[CYAN]Selected Map",skin)).l();
        metaTable.R();
        // listHeight and listWidth size all three lists: at most 250 and 150, and less once the
        // stage measures under about 334 and 600.
        float listHeight = Math.min(stage.k()*0.75f,250);
        float listWidth = Math.min(stage.j()*0.25f,150);
        metaTable.e(availableBots).b(listWidth,listHeight).b();
        metaTable.e(selectedBots).b(listWidth,listHeight).b();
        metaTable.e(selectMap).b(listWidth,listHeight).b();
        // The preview cell gets what is left of stage.j() after three lists and 40 units, capped
        // at listHeight. Example: with stage.j() 960 and stage.k() 640, the lists are 150 by 250
        // and the preview is min(960-450-40, 250) = 250.
        metaTable.e(mapImage).d(Math.min(stage.j()-3*listWidth-40, listHeight)).d();
        metaTable.R();
        metaTable.e(addBot);
        metaTable.e(removeBot);
        metaTable.f_();

        stage.b(metaTable);
        backGame.a(10,10);
        startGame.a(stage.j()-startGame.L()-10,10);
        stage.b(backGame);
        stage.b(startGame);
    }

    private void showDialog(Skin skin, String title, String message) {
        new GameDialog("", skin, "border").addDefaultLabel(title+"\n\n"+message).addDefaultTextButton("Close").showCentered(stage);
    }

    @Override
    public int getResult() {
        return nextScreen;
    }

    @Override
    public void updateLogic(float delta) {

    }
    /**
     * Draws polylines from m.a().a(0) as line segments, then objects from m.a().a(1) with the
     * skin's "base" drawable, under a square projection sized to the map. The map is disposed at
     * the end, leaving only mapBuffer.
     */
    public void renderMap(String map, Skin skin){
        TmxMapLoader ml = new TmxMapLoader();
        TiledMap m =ml.b(map+".tmx");
        int tileSize = m.b().a("tileheight",Integer.class);
        // The larger of width and height, in tiles, times tileheight. Example: a 40 by 30 map with
        // tileheight 16 gives 640, so the projection and viewport cover 640 by 640.
        int size = Math.max(m.b().a("width",Integer.class),m.b().a("height",Integer.class))*tileSize;
        projection.a(0,0,size,size);
        stage.i().a(projection);
        Gdx.g.glViewport(0,0,size,size);
        mapBuffer.h();
        Gdx.g.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.g.glLineWidth(1.5f);
        lineBatch.a(projection,GL20.GL_LINES);
        for (MapObject o : m.a().a(0).a()) {
            float table[] = ((PolylineMapObject)o).c().a();
                // Steps through vertex pairs, joining each point to the next; the break ends the
                // loop once the next pair is the last, so n points give n-1 segments. Example: six
                // floats give segments at x = 0 and x = 2.
                for (int x = 0; x < table.length; x+= 2) {
                    lineBatch.a(0.2f,0.2f,0.2f,1);
                    lineBatch.a(table[x],table[x+1],0);
                    lineBatch.a(0.2f,0.2f,0.2f,1);
                    lineBatch.a(table[x+2],table[x+3],0);
                    if(x+4 == table.length)break;
                }
        }
        lineBatch.a();
        // The additive pair GL_SRC_ALPHA, GL_ONE is passed before the bases and the usual pair
        // after them, so later stage drawing is unaffected; line width is reset the same way.
        stage.i().a(GL20.GL_SRC_ALPHA,GL20.GL_ONE);
        stage.i().a();
        for (MapObject o : m.a().a(1).a()) {
            // Each object is drawn two tiles wide, shifted by half a tile. Example: tileSize 16 at
            // (100, 200) covers 92 to 124 and 192 to 224.
            stage.i().a(skin.b("base"), o.b().a("x",Float.class) - tileSize/2, o.b().a("y",Float.class) - tileSize/2, tileSize*2, tileSize*2);
        }
        stage.i().b();
        stage.i().a(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.g.glLineWidth(1f);
        mapBuffer.j();
        m.dispose();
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
        mapBuffer.dispose();
        lineBatch.dispose();
    }

    public String getLaunchArgs() {
        return launchArgs;
    }
}
