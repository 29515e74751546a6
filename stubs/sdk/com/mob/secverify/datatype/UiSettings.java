// Stand-in for MobTech SecVerify's UiSettings (com.mob.secverify.datatype), which no registry
// serves here. Written from its caller (LoginActivity). The settings style the carrier's
// authorisation page, which this stand-in does not draw, so the builder keeps no values.
package com.mob.secverify.datatype;

/**
 * Every setter here ignores its argument and returns the same builder, and build() gives a
 * UiSettings with no fields, so every chain of calls ends in an equal object; MobTech's real
 * builder keeps these values for styling its authorisation page.
 */
public class UiSettings {

    private UiSettings() {
    }

    public static class Builder {

        public Builder setNumberOffsetY(int offset) {
            return this;
        }

        public Builder setSloganOffsetY(int offset) {
            return this;
        }

        public Builder setLoginBtnOffsetY(int offset) {
            return this;
        }

        public Builder setLoginBtnWidth(int width) {
            return this;
        }

        public Builder setLoginBtnImgId(int drawableId) {
            return this;
        }

        public Builder setLoginBtnTextId(String text) {
            return this;
        }

        public Builder setLoginBtnTextSize(int size) {
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            return this;
        }

        public Builder setAgreementHidden(boolean hidden) {
            return this;
        }

        public Builder setCheckboxDefaultState(boolean checked) {
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            return this;
        }

        public Builder setBottomTranslateAnim(boolean animate) {
            return this;
        }

        public Builder setDialogMaskBackgroundClickClose(boolean close) {
            return this;
        }

        public Builder setDialogTheme(boolean dialog) {
            return this;
        }

        public Builder setDialogAlignBottom(boolean bottom) {
            return this;
        }

        public Builder setDialogWidth(int width) {
            return this;
        }

        public Builder setDialogHeight(int height) {
            return this;
        }

        public Builder setDialogOffsetX(int offset) {
            return this;
        }

        public Builder setNavCloseImgOffsetRightX(int offset) {
            return this;
        }

        public UiSettings build() {
            return new UiSettings();
        }
    }
}
