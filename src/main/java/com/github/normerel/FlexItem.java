/*
 * Defines what a flex layout child exposes: size bounds, measured size, grow, shrink and basis,
 * alignment, order and wrapping, and it extends Parcelable so items can be written to a Parcel.
 */
package com.github.normerel;

import android.os.Parcelable;

public interface FlexItem extends Parcelable {

    int getMinWidth();

    int getMaxWidth();

    int getMinHeight();

    int getMaxHeight();

    int getWidth();

    int getHeight();

    int getViewIndex();

    boolean isWrapBefore();

    int getFlexDirection();

    float getFlexBasisPercent();

    float getFlexShrink();

    int getAlignSelf();

    float getFlexGrow();

    void setAlignSelf(int alignSelf);

    int getOrder();

    void setOrder(int order);

    int getJustifyContent();

}
