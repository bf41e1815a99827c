package util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;

/**
 * The viewer's assets: the block atlas, the stats font, the shader sources and the hint strings.
 * Used on the GL thread; each asset loads on first use, and dispose() lets the next game load
 * them again.
 */
public class ResourceManager {
    private static ResourceManager instance;

    private I18NBundle strings;
    private TextureAtlas atlas;
    private BitmapFont font;

    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public void setLocale(Locale locale) {
        // Must be called before getString, which reads this bundle.
        strings = I18NBundle.createBundle(Gdx.files.internal("i18n/strings"), locale);
    }

    public String getString(String key) {
        // A key missing from the bundle throws instead of returning null.
        return strings.get(key);
    }

    /** The block atlas; its regions' UVs go to the native mesher. */
    public TextureAtlas getAtlas() {
        if (atlas == null) {
            // Loaded on first use. It must be on the GL thread because its textures are created
            // here.
            atlas = new TextureAtlas(Gdx.files.internal("blocks/blocks.atlas"));
        }
        return atlas;
    }

    /** The atlas' single page. */
    public Texture getTexture() {
        return getAtlas().getTextures().first();
    }

    /** libGDX's own font, for the stats overlay. */
    public BitmapFont getFont() {
        if (font == null) {
            // Created once and kept until dispose().
            font = new BitmapFont();
        }
        return font;
    }

    /** Vertex shader of the world and building renderers. */
    public String getWorldVertexShader() {
        return shader("world.vert");
    }

    /** Fragment shader of the world and building renderers. */
    public String getWorldFragmentShader() {
        return shader("world.frag");
    }

    /** Vertex shader of the selected-area renderer. */
    public String getAreaVertexShader() {
        return shader("area.vert");
    }

    /** Fragment shader of the selected-area renderer. */
    public String getAreaFragmentShader() {
        return shader("area.frag");
    }

    /** Vertex shader of the 2D top-down renderers, whose positions are x and z only. */
    public String getMapVertexShader() {
        return shader("map.vert");
    }

    private String shader(String name) {
        // Read from the file again on every call; nothing is cached.
        return Gdx.files.internal("shaders/" + name).readString("UTF-8");
    }

    public void dispose() {
        // Nulled after disposing so the next getter loads it fresh. The strings are kept.
        if (atlas != null) {
            atlas.dispose();
            atlas = null;
        }
        if (font != null) {
            font.dispose();
            font = null;
        }
    }
}
