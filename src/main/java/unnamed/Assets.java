package unnamed;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

/**
 * Loads all game data from disk
 */
public class Assets {
    /**
     * dispose clears this, so a later getInstance builds a fresh instance and reloads everything.
     */
    private static Assets instance;
    private AssetManager assetManager;
    private Skin skin;
    
    float uiScale = 1f;
    
    /**
     * Private constructor for Singleton
     */
    private Assets() {
        // Loads synchronously. Config.initialize must run first, because font sizes come from
        // Config.iconSize and Config.buttonHeight, which are 0 until then.
        loadAssets();
    }
    
    /**
     * Gets the asset collection for the game
     * @return The assets
     */
    public static Assets getInstance() {
        return instance = instance != null ? instance : new Assets();
    }
    
    /**
     * Checks if asset instance has been created yet
     * @return If the asset instance is available
     */
    public static boolean isLoaded() {
        return instance != null;
    }
    
    /**
     * Loads assets to memory
     */
    private void loadAssets() {
        assetManager = new AssetManager();
        assetManager.b("uiskin/uiskin.atlas", TextureAtlas.class);
        loadSounds();
        assetManager.b();
        Texture.a(assetManager);
        // load TTF font assets
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.e.b("fonts/matchworks.ttf"));
        
        // params is reused for both fonts; only params.a changes, from Config.iconSize to
        // Config.buttonHeight.
        FreeTypeFontGenerator.b params = new FreeTypeFontGenerator.b();
        params.a = Config.iconSize;
        FreeTypeFontGenerator.a opts = new FreeTypeFontGenerator.a();
        opts.p = true;
        com.badlogic.gdx.graphics.g2d.BitmapFont font12 = generator.a(params, opts);
        skin = new Skin();
        skin.a("default", font12, com.badlogic.gdx.graphics.g2d.BitmapFont.class);
        
        params.a = Config.buttonHeight;
        FreeTypeFontGenerator.a opts2 = new FreeTypeFontGenerator.a();
        opts2.p = true;
        com.badlogic.gdx.graphics.g2d.BitmapFont mainTitle = generator.a(params, opts2);
        skin.a("title", mainTitle,
          com.badlogic.gdx.graphics.g2d.BitmapFont.class);
        
        // Called only after both fonts are generated.
        generator.c();
        
        // The fonts are registered as "default" and "title" before the atlas and uiskin.json; keep
        // that order.
        skin.a(assetManager.a("uiskin/uiskin.atlas", TextureAtlas.class));
        skin.a(Gdx.e.b("uiskin/uiskin.json"));
    }
    
    /**
     * Adds sounds to the asset queue to be loaded
     */
    private void loadSounds() {
        assetManager.b("sounds/tree.wav", Sound.class);
        assetManager.b("sounds/move.wav", Sound.class);
        assetManager.b("sounds/chain.wav", Sound.class);
        assetManager.b("sounds/unchain.wav", Sound.class);
        assetManager.b("sounds/bgsound.mp3", Music.class);
    }

    public TextureRegion getTexture(String name) {
        return new TextureRegion(skin.b(name));
    }

    Music music;
    /**
     * Plays a music track
     * @param assetPath The path to the music file
     * @param isLooping If the music should continuously loop
     */
    public void playMusic(String assetPath, boolean isLooping) {
        // Only the first call loads from assetPath. Later calls replay the cached track and ignore
        // assetPath until dispose clears it.
        if(music == null)
            music = assetManager.a(assetPath, Music.class);
        music.a(isLooping);
        music.a();
    }

    /**
     * sounds needs room for at least 4 entries, filled in the order tree, move, chain, unchain.
     */
    public void loadSoundEffects(Sound[] sounds){
        sounds[0] = assetManager.a("sounds/tree.wav", Sound.class);
        sounds[1] = assetManager.a("sounds/move.wav", Sound.class);
        sounds[2] = assetManager.a("sounds/chain.wav", Sound.class);
        sounds[3] = assetManager.a("sounds/unchain.wav", Sound.class);
    }
    
    public Skin getSkin() {
        return skin;
    }
    
    public void pauseMusic() {
        if(music != null) {
            music.b();
        }
    }
    
    /**
     * Each field is null-checked and then cleared, so a second call does nothing.
     */
    public void dispose() {
        if(music != null) {
            music.b();
            music = null;
        }
        if(assetManager != null){
            assetManager.c();
            assetManager = null;
        }
        if(skin != null){
            skin.c();
            skin = null;
        }
        instance = null;
    }
}
