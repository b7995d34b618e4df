package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.Mask;
import com.airbnb.lottie.model.content.ShapeData;

import java.util.ArrayList;
import java.util.List;

/**
 * The three lists are parallel: index i of paths and opacityAnimations is built from items.get(i).
 */
public class ShapeDataSet {
    public final List<BaseKeyframeAnimation<ShapeData, Path>> paths;
    public final List<BaseKeyframeAnimation<Integer, Integer>> opacityAnimations;
    public final List<Mask> items;

    public ShapeDataSet(List<Mask> items){
        // This stores the caller's list itself, and the animations are created once here.
        this.items = items;
        paths = new ArrayList<>(items.size());
        opacityAnimations = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++){
            paths.add(items.get(i).getMaskPath().createAnimation());
            opacityAnimations.add(items.get(i).getOpacity().createAnimation());
        }
    }

    public List<BaseKeyframeAnimation<ShapeData, Path>> getPaths(){
        return paths;
    }

    public List<Mask> getItems(){
        return items;
    }

    public List<BaseKeyframeAnimation<Integer, Integer>> getOpacityAnimations(){
        return opacityAnimations;
    }
}
