/*
 * Builds a scene's elements from an XML pull stream and then drives them as one unit.
 * parseUntilTag walks the stream and looks up each start tag in a map of tag names to handlers,
 * which the constructor fills. Each handler creates an element and lets it read its own tag. If
 * the read succeeds, the handler attaches the element to the current parent group, or to the
 * context's root container when there is none, and records it. A Trigger tag is stored apart from
 * that list. Call setParentGroup before parsing for elements to land in a group; show, setActive
 * and setOffset then act on every recorded element.
 */
package sudu.scene;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import sudu.trigger.TriggerElement;
import sudu.context.SceneContext;
import sudu.element.ElementContainer;
import sudu.element.FrameElement;
import sudu.element.GroupElement;
import sudu.element.ImageElement;
import sudu.element.NumberElement;
import sudu.element.TextElement;
import sudu.common.ParserCallback;
import sudu.common.SceneElement;

public class SceneParser {
    private SceneContext context;
    private ElementContainer rootContainer;
    /**
     * Elements in parse order, holding only those whose read succeeded; show, setActive and
     * setOffset iterate over this list.
     */
    private ArrayList<SceneElement> elements;
    /**
     * False until show runs; setActive sets it back to false.
     */
    private boolean visible;
    protected GroupElement parentGroup;
    /**
     * Holds only the latest Trigger: a second Trigger tag replaces the first, and a failed read
     * sets it to null even if an earlier one succeeded.
     */
    private TriggerElement triggerElement;

    /**
     * Keys are exact, case-sensitive tag names; a tag with no entry gets no handler and is
     * skipped.
     */
    private HashMap<String, ParserCallback<XmlPullParser, Void>> handlers;

    public SceneParser(SceneContext context) {
        this.context = context;
        // The root container is captured once here, so later changes to the context's field are
        // not seen.
        this.rootContainer = context.rootContainer;
        this.elements = new ArrayList<>();
        registerHandlers();
    }

    private void registerHandlers() {
        handlers = new HashMap<>();
        handlers.put("Image", new ParserCallback<XmlPullParser, Void>() {
            @Override
            public Void invoke(XmlPullParser parser) {
                parseImage(parser);
                return null;
            }
        });
        handlers.put("Frame", new ParserCallback<XmlPullParser, Void>() {
            @Override
            public Void invoke(XmlPullParser parser) {
                parseFrame(parser);
                return null;
            }
        });
        handlers.put("Text", new ParserCallback<XmlPullParser, Void>() {
            @Override
            public Void invoke(XmlPullParser parser) {
                parseText(parser);
                return null;
            }
        });
        handlers.put("ImageNumber", new ParserCallback<XmlPullParser, Void>() {
            @Override
            public Void invoke(XmlPullParser parser) {
                parseImageNumber(parser);
                return null;
            }
        });
        handlers.put("Group", new ParserCallback<XmlPullParser, Void>() {
            @Override
            public Void invoke(XmlPullParser parser) {
                parseGroup(parser);
                return null;
            }
        });
        handlers.put("Trigger", new ParserCallback<XmlPullParser, Void>() {
            @Override
            public Void invoke(XmlPullParser parser) {
                parseTrigger(parser);
                return null;
            }
        });
    }

    private void parseGroup(XmlPullParser parser) {
        GroupElement el = new GroupElement(this.context);
        // When the read fails, the element is neither attached nor recorded. Groups use
        // attachToGroup while the other element types use attachTo.
        if (el.readGroup(parser, "Group")) {
            // parentGroup is read at the moment the tag is handled, so a setParentGroup call made
            // mid-parse affects only the tags that follow.
            if (this.parentGroup != null) {
                el.attachToGroup(this.parentGroup);
            } else {
                this.rootContainer.addElement(el);
            }
            elements.add(el);
        }
    }

    private void parseFrame(XmlPullParser parser) {
        FrameElement el = new FrameElement(this.context);
        if (el.readFrame(parser, "Frame")) {
            if (this.parentGroup != null) {
                el.attachTo(this.parentGroup);
            } else {
                this.rootContainer.addElement(el);
            }

            elements.add(el);
        }
    }

    private void parseImage(XmlPullParser parser) {
        ImageElement el = new ImageElement(this.context);
        if (el.readImage(parser, "Image")) {
            if (this.parentGroup != null) {
                el.attachTo(this.parentGroup);
            } else {
                this.rootContainer.addElement(el);
            }

            elements.add(el);
        }
    }

    private void parseImageNumber(XmlPullParser parser) {
        NumberElement el = new NumberElement(this.context);
        if (el.readContent(parser, "ImageNumber")) {
            if (this.parentGroup != null) {
                el.attachTo(this.parentGroup);
            } else {
                this.rootContainer.addElement(el);
            }

            elements.add(el);
        }
    }

    private void parseText(XmlPullParser parser) {
        TextElement el = new TextElement(this.context);
        if (el.readContent(parser, "Text")) {
            if (this.parentGroup != null) {
                el.attachTo(this.parentGroup);
            } else {
                this.rootContainer.addElement(el);
            }

            elements.add(el);
        }
    }

    private void parseTrigger(XmlPullParser parser) {
        this.triggerElement = new TriggerElement(this.context);
        // The new trigger is assigned before its read, so a failed read discards any earlier
        // trigger as well.
        if (!this.triggerElement.readTrigger(parser, "Trigger")) {
            this.triggerElement = null;
        }
    }

    /**
     * Applies the same shift to every recorded element; the trigger is not offset.
     */
    public void setOffset(float dx, float dy) {
        for (SceneElement el : elements) {
            el.setOffset(dx, dy);
        }
    }

    public void setParentGroup(GroupElement group) {
        this.parentGroup = group;
    }

    // Resets every element to its hidden state and marks the scene as not visible.
    public void setActive(boolean active) {
        // Both branches leave each element at alpha 0 and progress 0; true calls cancel, false
        // calls reset, and in either case the scene ends up not visible.
        for (SceneElement el : elements) {
            if (active) {
                el.cancel();
            } else {
                el.reset();
            }
            el.setAlpha(0.0f);
            el.setProgress(0.0f);
        }
        this.visible = false;
    }

    // Dispatches start tags to the registered handlers until the given end tag is reached.
    public boolean parseUntilTag(XmlPullParser parser, String endTagName) {
        try {
            while (true) {
                // Only an end tag matching endTagName stops the loop; end tags with other names
                // fall through. For endTagName "Scene", each start tag before the matching end tag
                // is dispatched, then the method returns true.
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        ParserCallback<XmlPullParser, Void> callback = handlers.get(tag);
                        if (callback != null) {
                            callback.invoke(parser);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String name = parser.getName();
                        if (name.equals(endTagName)) {
                            return true;
                        }
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        // The stream ended before endTagName was found.
                        return false;
                    default:
                        break;
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Alpha and progress are set to 1 before start is called. The trigger is activated only if a
     * Trigger tag was read successfully.
     */
    public void show() {
        for (SceneElement sceneElement : elements) {
            sceneElement.setAlpha(1.0f);
            sceneElement.setProgress(1.0f);
            sceneElement.start();
        }
        if (this.triggerElement != null)
            this.triggerElement.activate();
        this.visible = true;
    }
}
