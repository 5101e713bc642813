/*
 * Applies attributes set on a speed view component, handling each key in updateAttribute. width
 * and height size the text view and the root view. When the pulse-tachometer flag was on at
 * construction, they also size a set of extra layers that start hidden. Style keys are stored in
 * the SpeedViewConfig singleton, and some are also set on the views at once; unknown keys go to
 * the base property. Sizes arrive in standard units and are converted with
 * standardUnitToPixelPrecise. width must arrive before height, because height reuses the stored
 * width.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.valdevia.ajx3.views.Ajx3SpeedView;

/**
 * 速度组件属性更新
*/
public class SpeedViewProperty extends BaseProperty<Ajx3SpeedView> {

    public final Ajx3SpeedView speedView;
    public final IAjxContext ajxContext;
    /**
     * Read once from cloud config in the constructor; later config changes do not affect this
     * instance.
     */
    public boolean newStyleEnabled;
    /**
     * The last parsed width, in standard units; it is 0 until a width arrives, and the layouts
     * below use it only while it is positive.
     */
    public int viewWidth = 0;

    public SpeedViewProperty(Ajx3SpeedView view, IAjxContext context) {
        super(view, context);
        speedView = view;
        ajxContext = context;
        newStyleEnabled = CloudConfig.isPulseTachometerEnabled();
    }

    @Override
    public void updateAttribute(String key, Object value) {
        switch (key) {
            case "width":
                if (value != null) {
                    // Values are parsed with Integer.parseInt, so a decimal or non-numeric string
                    // throws NumberFormatException; the same holds for height and the font sizes.
                    viewWidth = Integer.parseInt(value.toString());
                    if (viewWidth > 0) {

                        // The text view becomes a square inset 9 units on each side. A width of 80
                        // gives a 62x62 square, centered horizontally, with a 9-unit top margin.
                        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams((int)DimensionUtils.standardUnitToPixelPrecise(viewWidth - 18),(int)DimensionUtils.standardUnitToPixelPrecise(viewWidth - 18));
                        textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        textViewParams.setMargins(0,(int)DimensionUtils.standardUnitToPixelPrecise(9),0,0);
                        speedView.getmTextView().setLayoutParams(textViewParams);


                        // The circle view gets the same square as the text view and starts out
                        // GONE.
                        if (newStyleEnabled) {
                            RelativeLayout.LayoutParams circleViewParams = new RelativeLayout.LayoutParams((int)DimensionUtils.standardUnitToPixelPrecise(viewWidth - 18),(int)DimensionUtils.standardUnitToPixelPrecise(viewWidth - 18));
                            circleViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            circleViewParams.setMargins(0,(int)DimensionUtils.standardUnitToPixelPrecise(9),0,0);
                            speedView.getmCircleView().setLayoutParams(circleViewParams);
                            speedView.getmCircleView().setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case "height":
                if (value != null) {
                    int height = Integer.parseInt(value.toString());
                    // A height that arrives while viewWidth is still 0 is dropped and is not
                    // applied later.
                    if (viewWidth > 0) {
                        if (height > 0) {
                            // The root view takes the full viewWidth by height.
                            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams((int)DimensionUtils.standardUnitToPixelPrecise(viewWidth),(int)DimensionUtils.standardUnitToPixelPrecise(height));
                            speedView.setLayoutParams(relativeLayoutParams);


                            if (newStyleEnabled) {
                                // The animation layer is inset 9 units on every side and centered,
                                // with a corner radius equal to the full width.
                                RelativeLayout.LayoutParams relativeLayoutAnimationParams = new RelativeLayout.LayoutParams((int)DimensionUtils.standardUnitToPixelPrecise(viewWidth - 18),(int)DimensionUtils.standardUnitToPixelPrecise(height - 18));
                                relativeLayoutAnimationParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                speedView.getAnimationLayout().setLayoutParams(relativeLayoutAnimationParams);
                                speedView.getAnimationLayout().setCornerRadius((int)DimensionUtils.standardUnitToPixelPrecise(viewWidth));
                                speedView.getAnimationLayout().setVisibility(View.GONE);



                                // Height and top margin derive from the text square. With width 80
                                // and height 200, (80-18)/2 is 31, so the layer starts 40 units
                                // down, at the square's vertical center, and is 151 tall, ending
                                // at 191, 9 units above the bottom. Integer division truncates odd
                                // widths: 81 also gives 31.
                                RelativeLayout.LayoutParams sectionParentParams = new RelativeLayout.LayoutParams((int)DimensionUtils.standardUnitToPixelPrecise(viewWidth - 18),(int)DimensionUtils.standardUnitToPixelPrecise(height - (18 + (viewWidth - 18) / 2)));
                                sectionParentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                sectionParentParams.setMargins(0,(int)DimensionUtils.standardUnitToPixelPrecise(9+ (viewWidth - 18) / 2),0,0);
                                speedView.getSectionParentLayout().setLayoutParams(sectionParentParams);
                                speedView.getSectionParentLayout().setVisibility(View.GONE);


                                // The round rect layer has the same size as the section parent and
                                // is aligned to its parent's bottom instead of using a top margin.
                                RelativeLayout.LayoutParams roundRectParams = new RelativeLayout.LayoutParams((int)DimensionUtils.standardUnitToPixelPrecise(viewWidth- 18),(int)DimensionUtils.standardUnitToPixelPrecise(height - (18 + (viewWidth - 18) / 2)));
                                roundRectParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                roundRectParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                speedView.getmRoundRectLayout().setLayoutParams(roundRectParams);
                                speedView.getmRoundRectLayout().setRectCircle(true);
                                speedView.getmRoundRectLayout().setCornerRadius((int)DimensionUtils.standardUnitToPixelPrecise(viewWidth));
                                speedView.getmRoundRectLayout().setVisibility(View.GONE);

                                // The same lower-part height, converted to pixels, is stored for
                                // the interval layout.
                                SpeedViewConfig.getInstance().setIntervalLayoutHeight((int)DimensionUtils.standardUnitToPixelPrecise(height - (18 + (viewWidth - 18) / 2)));

                                // The section content wraps its size and sits 28 units above the
                                // bottom. It stacks the remaining-distance text over its tip, with
                                // the tip 10 units below.
                                RelativeLayout.LayoutParams sectionLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                sectionLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                sectionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                sectionLayoutParams.setMargins(0,0,0,(int)DimensionUtils.standardUnitToPixelPrecise(28));
                                speedView.getSectionLayout().setLayoutParams(sectionLayoutParams);
                                speedView.getSectionLayout().setOrientation(LinearLayout.VERTICAL);

                                LinearLayout.LayoutParams sectionResidueDistanceTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                sectionResidueDistanceTextParams.gravity = Gravity.CENTER_HORIZONTAL;

                                speedView.getSectionResidueDistanceText().setLayoutParams(sectionResidueDistanceTextParams);


                                LinearLayout.LayoutParams sectionResidueDistanceTipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                sectionResidueDistanceTipParams.gravity = Gravity.CENTER_HORIZONTAL;
                                sectionResidueDistanceTipParams.setMargins(0,(int)DimensionUtils.standardUnitToPixelPrecise(10),0,0);

                                speedView.getSectionResidueDistanceTip().setLayoutParams(sectionResidueDistanceTipParams);
                            }
                        }
                    }
                }
                break;
            case "color":
                //字体颜色
                if (value != null) {
                    // value must be a String here, since it is cast rather than converted with
                    // toString. An empty string is still stored in the config but is not set on
                    // the view. parseColor throws IllegalArgumentException on an unknown color
                    // string.
                    String str_value = (String) value;
                    SpeedViewConfig.getInstance().setColor(str_value);
                    if (!TextUtils.isEmpty(str_value)) {
                        speedView.getmTextView().setTextColor(Color.parseColor(str_value));
                    }
                }
                break;
            case "fontSize":
                //字体大小
                if (value != null) {
                    int fontSize = Integer.parseInt(value.toString());
                    if (fontSize > 0) {
                        // The converted size is truncated to whole pixels and applied in pixel
                        // units, so the system does not scale it again.
                        speedView.getmTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)DimensionUtils.standardUnitToPixelPrecise(fontSize));
                    }
                }
                break;
            case "overSpeedColor":
                //超速字体颜色
                if (value != null) {
                    // Stored only; the view is not changed here.
                    SpeedViewConfig.getInstance().setOverSpeedColor(value.toString());
                }
                break;
            case "overSpeedImagePath":
                //速度超速图片
                if (value != null) {
                    SpeedViewConfig.getInstance().setOverSpeedImagePath(value.toString());
                }
                break;
            case "overSpeedIntervalImagePath":
                //区间测速超速图片
                if (value != null) {
                    SpeedViewConfig.getInstance().setOverSpeedIntervalImagePath(value.toString());
                }
                break;
            // This font size applies to the remaining-distance text and the next key's to its tip;
            // sizes that are not positive are ignored.
            case "intervalResidueTextFontSize":
                if (value != null) {
                    int fontSize = Integer.parseInt(value.toString());
                    if (fontSize > 0) {
                        speedView.getSectionResidueDistanceText().setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)DimensionUtils.standardUnitToPixelPrecise(fontSize));
                    }
                }
                break;
            case "intervalResidueDistanceFontSize":
                if (value != null) {
                    int fontSize = Integer.parseInt(value.toString());
                    if (fontSize > 0) {
                        speedView.getSectionResidueDistanceTip().setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)DimensionUtils.standardUnitToPixelPrecise(fontSize));
                    }
                }
                break;
            case "intervalResidueTextColor":
                //区间测速字体颜色
                if (value != null) {
                    // One color is applied to both the remaining-distance text and its tip.
                    String str_value = value.toString();
                    if (!TextUtils.isEmpty(str_value)) {
                        speedView.getSectionResidueDistanceText().setTextColor(Color.parseColor(str_value));
                        speedView.getSectionResidueDistanceTip().setTextColor(Color.parseColor(str_value));
                    }
                }
                break;
            case "intervalOverSpeedBgColor":
                //区间测速超速背景颜色
                if (value != null) {
                    SpeedViewConfig.getInstance().setIntervalOverSpeedBgColor(value.toString());
                    // After the color is stored, the current display state reapplies its own
                    // interval state so the new background shows at once. Nothing happens when
                    // there is no current state.
                    if (SpeedDisplayState.getInstance().getCurrent() != null) {
                        SpeedDisplayState.getInstance().getCurrent().applyIntervalState(SpeedDisplayState.getInstance().getCurrent().intervalState);
                    }
                }
                break;
            case "intervalImagePath":
                //区间图片路径
                if (value != null) {
                    SpeedViewConfig.getInstance().setIntervalImagePath(value.toString());
                }
                break;
            case "intervalBgColor":
                //区间背景颜色
                if (value != null) {
                    SpeedViewConfig.getInstance().setIntervalBgColor(value.toString());
                }
                break;
            case "bgImagePath":
                //背景图片
                if (value != null) {
                    // value must be a String. The path is stored even if it is empty, and a
                    // non-empty path is loaded through the component context as the text view's
                    // background.
                    String str_value = (String) value;
                    SpeedViewConfig.getInstance().setBgImagePath(str_value);
                    if (!TextUtils.isEmpty(str_value)) {
                        Bitmap bitmap = BitmapLoader.loadBitmap(ajxContext,str_value);
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        speedView.getmTextView().setBackground(drawable);
                    }
                }
                break;


            default:
                // Keys not listed here are handled by the base property.
                super.updateAttribute(key, value);

        }
    }


}
