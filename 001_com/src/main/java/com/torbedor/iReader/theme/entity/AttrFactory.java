package com.torbedor.iReader.theme.entity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * Makes the ThemeAttr of a themed attribute. textColor, background, src and colorControlActivated
 * are always themed; layout_width, layout_height, paddingTop and paddingBottom only in views that
 * turn dynamic dimensions on; dyncVisible (an integer visibility) and dyncBackground (a string
 * holding a colour) are theme-only attributes.
 */
public class AttrFactory {

    public static boolean isSupportedAttr(String attrName, boolean enableDyncDimen) {
        switch (attrName) {
            case "textColor":
            case "background":
            case "src":
            case "colorControlActivated":
                return true;
            case "layout_width":
            case "layout_height":
            case "paddingTop":
            case "paddingBottom":
                return enableDyncDimen;
            default:
                return false;
        }
    }

    /** The attribute for the name, or null for a name that is not themed or no resource. */
    public static ThemeAttr get(Context context, String attrName, int resId) {
        if (resId == 0 || attrName == null) {
            return null;
        }
        switch (attrName) {
            case "textColor":
                return new ThemeAttr(attrName, resId) {
                    @Override
                    public void apply(View view, boolean fromDisk) {
                        if (view instanceof TextView) {
                            ((TextView) view).setTextColor(ThemeManager.getInstance().getColor(resId));
                        }
                    }
                };
            case "background":
                return new ThemeAttr(attrName, resId) {
                    @Override
                    public void apply(View view, boolean fromDisk) {
                        view.setBackground(ThemeManager.getInstance().getDrawable(resId));
                    }
                };
            case "src":
                return new ThemeAttr(attrName, resId) {
                    @Override
                    public void apply(View view, boolean fromDisk) {
                        if (view instanceof ImageView) {
                            ((ImageView) view).setImageDrawable(ThemeManager.getInstance().getDrawable(resId));
                        }
                    }
                };
            case "colorControlActivated":
                return new ThemeAttr(attrName, resId) {
                    @Override
                    public void apply(View view, boolean fromDisk) {
                        ColorStateList tint = ColorStateList.valueOf(ThemeManager.getInstance().getColor(resId));
                        if (view instanceof CompoundButton) {
                            ((CompoundButton) view).setButtonTintList(tint);
                        } else if (view instanceof ProgressBar) {
                            ((ProgressBar) view).setProgressTintList(tint);
                        }
                    }
                };
            case "layout_width":
            case "layout_height":
            case "paddingTop":
            case "paddingBottom":
                return new DimenAttr(attrName, resId);
            case "dyncVisible":
                return new ThemeAttr(attrName, resId) {
                    @Override
                    public void apply(View view, boolean fromDisk) {
                        int visibility = ThemeManager.getInstance().getInteger(resId);
                        if (visibility == View.VISIBLE || visibility == View.INVISIBLE || visibility == View.GONE) {
                            view.setVisibility(visibility);
                        }
                    }
                };
            case "dyncBackground":
                return new ThemeAttr(attrName, resId) {
                    @Override
                    public void apply(View view, boolean fromDisk) {
                        String color = view.getResources().getString(resId);
                        if (!TextUtils.isEmpty(color)) {
                            try {
                                view.setBackgroundColor(Color.parseColor(color));
                            } catch (IllegalArgumentException e) {
                                // not a colour: the background stays
                            }
                        }
                    }
                };
            default:
                return null;
        }
    }

    private static class DimenAttr extends ThemeAttr {
        DimenAttr(String attrName, int resId) {
            super(attrName, resId);
        }

        @Override
        public boolean isDimenAttr() {
            return true;
        }

        @Override
        public void apply(View view, boolean fromDisk) {
            int size = view.getResources().getDimensionPixelSize(resId);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            switch (attrName) {
                case "layout_width":
                    if (params != null) {
                        params.width = size;
                        view.setLayoutParams(params);
                    }
                    break;
                case "layout_height":
                    if (params != null) {
                        params.height = size;
                        view.setLayoutParams(params);
                    }
                    break;
                case "paddingTop":
                    view.setPadding(view.getPaddingLeft(), size, view.getPaddingRight(), view.getPaddingBottom());
                    break;
                default:
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), size);
                    break;
            }
        }
    }
}
