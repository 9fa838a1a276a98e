/*
 * Pins rules of MD5, JsModel and SpecialBlock that other code relies on, running under
 * Robolectric.
 */
package com.bratatia.car.model;

import com.bratatia.car.util.MD5;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** Rules of first-commit models that the web bridge and block rendering rest on. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    @Test
    public void md5IsLowerHexPaddedTo32() {
        // The second expected digest starts with "00", so a leading zero byte must keep both hex
        // digits to give a 32-character result.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.encode(""));
        assertEquals("006f52e9102a8d3be2fe5614f42ba989", MD5.encode("168"));
    }

    @Test
    public void jsModelParsesBridgeJsonAndGivesNullOnBadInput() {
        // Null, empty and malformed JSON all give null instead of throwing, which
        // NativeClickService's null check depends on.
        assertNull(JsModel.parseJson(null));
        assertNull(JsModel.parseJson(""));
        assertNull(JsModel.parseJson("{not json"));
        // speed is a string, goods_id a number and nickname percent-encoded text, which params
        // returns decoded.
        JsModel model = JsModel.parseJson("{\"action\":\"send_req\",\"params\":{\"speed\":\"12\",\"goods_id\":7,"
                + "\"nickname\":\"%E5%B0%8F%E6%98%8E\"}}");
        assertEquals(JsModel.ActionName.SEND_REQ, model.action());
        assertEquals(7, model.params().goods_id());
        assertEquals("小明", model.params().nickname());
        // Missing fields read as null, including when params is an empty object.
        assertNull(model.params().url());
        assertNull(JsModel.parseJson("{\"action\":\"back\",\"params\":{}}").params().nickname());
    }

    @Test
    public void specialBlockBackgroundRules() {
        Gson gson = new Gson();
        SpecialBlock none = gson.fromJson("{\"item_type\":\"goods\"}", SpecialBlock.class);
        // A block with no background fields defaults to a color background with the fixed color
        // below.
        assertEquals("color", none.bgType());
        assertEquals("#4400FFFF", none.bgData());
        // Colors read through Gson get a leading "#" when it is missing and keep one already
        // there. Image data is left as it is.
        assertEquals("#FF0000", gson.fromJson("{\"bg_type\":\"color\",\"bg_data\":\"FF0000\"}", SpecialBlock.class).bgData());
        assertEquals("#00FF00", gson.fromJson("{\"bg_type\":\"color\",\"bg_data\":\"#00FF00\"}", SpecialBlock.class).bgData());
        assertEquals("a.png", gson.fromJson("{\"bg_type\":\"image\",\"bg_data\":\"a.png\"}", SpecialBlock.class).bgData());
        // A block built by its constructor returns the color text unprefixed, so the "#" is not
        // added on this path.
        assertEquals("FF0000", new SpecialBlock("goods", "t", "FF0000", 1, null).bgData());

        // An empty type yields no block. "article_cached" yields a block forced to the top whose
        // first item carries the type as both show type and title, while a "goods" item has no
        // title.
        assertNull(SpecialBlock.newBlockWithType(""));
        SpecialBlock cached = SpecialBlock.newBlockWithType("article_cached");
        assertEquals("type_show_force_insert_to_top", cached.blockType());
        assertEquals("article_cached", cached.items().get(0).showType());
        assertEquals("article_cached", cached.items().get(0).title());
        assertNull(SpecialBlock.newBlockWithType("goods").items().get(0).title());
    }
}
