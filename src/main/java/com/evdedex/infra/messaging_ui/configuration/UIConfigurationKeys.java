/*
 * Declares the branding keys for the messaging UI and seeds a shared branding store with defaults
 * for them. The nested enum supplies the key constants, and the constructor adds many of them to
 * the inherited static keys set, which getKeys2 hands out by reference. setDefaultConfiguration
 * checks a fixed sequence of keys against the BrandingWrapperUtil singleton. For each key the
 * singleton does not contain, it stores the string Resources.getString returns for a matching
 * R.color id, so anything put there earlier is kept. Neither the constructor nor
 * setDefaultConfiguration calls the other, so registering keys and seeding defaults are separate
 * steps that a caller triggers on its own.
 */
package com.evdedex.infra.messaging_ui.configuration;

import android.content.Context;

import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.utils.BrandingWrapperUtil;

import java.util.HashSet;

/**
 * Extends the messaging layer's key registry. The keys field this class fills is inherited, and it
 * has to be static because the static getKeys2 returns it, so every instance and every caller
 * share one set.
 */
public class UIConfigurationKeys extends com.evdedex.messaging.UIConfigurationKeys {

    /**
     * Adds constants to the shared set on every construction rather than once, so the set holds
     * them only after some code has built an instance. A set keeps a single entry per constant, so
     * building several instances, or adding a constant that is already present, changes nothing
     * after the first add. Only the constants named here are added, and iterating getKeys2 reaches
     * only those among this enum's values.
     */
    public UIConfigurationKeys() {
        // Registering a key here does not give it a default; that happens only if
        // setDefaultConfiguration has a branch for the same constant.
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.CONVERSATION_BACKGROUND);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.BRAND_BUBBLE_STROKE_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.BRAND_BUBBLE_BACKGROUND_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.BRAND_BUBBLE_MESSAGE_TEXT_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.BRAND_BUBBLE_MESSAGE_LINK_TEXT_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.BRAND_BUBBLE_TIMESTAMP_TEXT_COLOR);
        // Agent keys are added together with the avatar, link preview and PCI form invitation
        // keys, in roughly the same grouping that setDefaultConfiguration uses.
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.AGENT_BUBBLE_STROKE_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.AGENT_BUBBLE_BACKGROUND_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.AGENT_BUBBLE_MESSAGE_TEXT_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.AGENT_BUBBLE_MESSAGE_LINK_TEXT_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.AGENT_BUBBLE_TIMESTAMP_TEXT_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.BRAND_BUBBLE_TIMESTAMP_TEXT_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.AGENT_AVATAR_BACKGROUND_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.AGENT_AVATAR_ICON_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.AGENT_BUBBLE_LINK_PREVIEW_DESCRIPTION_MESSAGE_TEXT_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.AGENT_BUBBLE_LINK_PREVIEW_TITLE_MESSAGE_TEXT_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.AGENT_BUBBLE_STROKE_COLOR);
        // Each PCI form invitation constant added here also has its own branch in
        // setDefaultConfiguration. Once both have run, the constant is in the set and, unless it
        // was already present, has a default in the store.
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_BACKGROUND_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_BUTTON_TEXT_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_DESCRIPTION_TEXT_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_ICON_TINT_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_STROKE_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_TITLE_TEXT_COLOR);
        // Consumer keys, including the three link preview ones that setDefaultConfiguration seeds
        // under its Link preview section rather than under Consumer bubble.
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.CONSUMER_BUBBLE_STATE_TEXT_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.CONSUMER_BUBBLE_TIMESTAMP_TEXT_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.CONSUMER_BUBBLE_MESSAGE_LINK_TEXT_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.CONSUMER_BUBBLE_MESSAGE_TEXT_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.CONSUMER_BUBBLE_BACKGROUND_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.CONSUMER_BUBBLE_LINK_PREVIEW_BACKGROUND_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.CONSUMER_BUBBLE_LINK_PREVIEW_DESCRIPTION_MESSAGE_TEXT_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.CONSUMER_BUBBLE_LINK_PREVIEW_TITLE_MESSAGE_TEXT_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.CONSUMER_BUBBLE_STROKE_COLOR);
        // In setDefaultConfiguration, the two system conversation keys here read resources whose
        // names lack the system_ prefix, so the key name alone does not give the resource name.
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.SYSTEM_BUBBLE_TEXT_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.SYSTEM_CONVERSATION_SEPARATOR_TEXT_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.SYSTEM_CONVERSATION_CONTROLLER_MESSAGE_TEXT_COLOR);
        // FEEDBACK_FRAGMENT_AGENT_DETAILS_NAME is registered here, but setDefaultConfiguration has
        // no branch for it. After that call it is therefore in the set, but in the store only if
        // it was present before.
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_BACKGROUND_COLOR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_TITLE_QUESTION);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_STAR);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_RATE_TEXT);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_AGENT_DETAILS_NAME);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_TITLE_YESNO);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_YESNO_BTN_DEFAULT_BACKGROUND);
        keys.add(UIConfigurationKeys.IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_YESNO_BTN_STROKE_DEFAULT);
    }

    /**
     * Keys for messaging_ui UI assets customization
     *
     * CONVERSATION_BACKGROUND
     * BRAND_BUBBLE_STROKE_COLOR
     * BRAND_BUBBLE_BACKGROUND_COLOR
     * BRAND_BUBBLE_MESSAGE_TEXT_COLOR
     * BRAND_BUBBLE_MESSAGE_LINK_TEXT_COLOR
     * BRAND_BUBBLE_TIMESTAMP_TEXT_COLOR
     * AGENT_BUBBLE_STROKE_COLOR
     * AGENT_BUBBLE_BACKGROUND_COLOR
     * AGENT_BUBBLE_MESSAGE_TEXT_COLOR
     * AGENT_BUBBLE_MESSAGE_LINK_TEXT_COLOR
     * AGENT_BUBBLE_TIMESTAMP_TEXT_COLOR
     * SYSTEM_BUBBLE_TEXT_COLOR
     * SYSTEM_CONVERSATION_SEPARATOR_TEXT_COLOR
     * UNREAD_INDICATOR_BUBBLE_TEXT_COLOR
     * SYSTEM_CONVERSATION_CONTROLLER_MESSAGE_TEXT_COLOR
     * AGENT_AVATAR_BACKGROUND_COLOR
     * AGENT_AVATAR_ICON_COLOR
     * AGENT_BUBBLE_LINK_PREVIEW_DESCRIPTION_MESSAGE_TEXT_COLOR
     * AGENT_BUBBLE_LINK_PREVIEW_TITLE_MESSAGE_TEXT_COLOR
     * AGENT_BUBBLE_STROKE_COLOR
     * AGENT_BUBBLE_PCI_FORM_INVITATION_BACKGROUND_COLOR
     * AGENT_BUBBLE_PCI_FORM_INVITATION_BUTTON_TEXT_COLOR
     * AGENT_BUBBLE_PCI_FORM_INVITATION_DESCRIPTION_TEXT_COLOR
     * AGENT_BUBBLE_PCI_FORM_INVITATION_ICON_TINT_COLOR
     * AGENT_BUBBLE_PCI_FORM_INVITATION_STROKE_COLOR
     * AGENT_BUBBLE_PCI_FORM_INVITATION_TITLE_TEXT_COLOR
     * CONSUMER_BUBBLE_STATE_TEXT_COLOR
     * CONSUMER_BUBBLE_TIMESTAMP_TEXT_COLOR
     * CONSUMER_BUBBLE_MESSAGE_LINK_TEXT_COLOR
     * CONSUMER_BUBBLE_MESSAGE_TEXT_COLOR
     * CONSUMER_BUBBLE_BACKGROUND_COLOR
     * CONSUMER_BUBBLE_STROKE_COLOR
     * FEEDBACK_FRAGMENT_BACKGROUND_COLOR
     * FEEDBACK_FRAGMENT_TITLE_QUESTION
     * FEEDBACK_FRAGMENT_STAR
     * FEEDBACK_FRAGMENT_RATE_TEXT
     * FEEDBACK_FRAGMENT_AGENT_DETAILS_NAME
     * FEEDBACK_FRAGMENT_TITLE_YESNO
     * FEEDBACK_FRAGMENT_YESNO_BTN_DEFAULT_BACKGROUND
     * FEEDBACK_FRAGMENT_YESNO_BTN_STROKE_DEFAULT
     * CONSUMER_BUBBLE_LINK_PREVIEW_DESCRIPTION_MESSAGE_TEXT_COLOR
     * CONSUMER_BUBBLE_LINK_PREVIEW_BACKGROUND_COLOR
     * CONSUMER_BUBBLE_LINK_PREVIEW_TITLE_MESSAGE_TEXT_COLOR
     * AGENT_BUBBLE_LINK_PREVIEW_BACKGROUND_COLOR
     * AGENT_BUBBLE_LINK_PREVIEW_TITLE_MESSAGE_TEXT_COLOR
     * AGENT_BUBBLE_LINK_PREVIEW_DESCRIPTION_MESSAGE_TEXT_COLOR
     */
    public enum IBrandingConfigurationKeys implements com.evdedex.infra.configuration.UIConfigurationKeys.IBrandingConfigurationKeys {
        /**
         * Each constant can be used wherever the infra IBrandingConfigurationKeys interface is
         * expected, which is why the same values go into the inherited keys set and into
         * BrandingWrapperUtil's containsKey and put. Enum constants compare and hash by identity,
         * so both set membership and store lookups match on the constant itself.
         */
        CONVERSATION_BACKGROUND,
        BUBBLE_SELECTED_BACKGROUND_COLOR,
        BRAND_BUBBLE_STROKE_COLOR,
        BRAND_BUBBLE_BACKGROUND_COLOR,
        BRAND_BUBBLE_MESSAGE_TEXT_COLOR,
        BRAND_BUBBLE_MESSAGE_LINK_TEXT_COLOR,
        BRAND_BUBBLE_TIMESTAMP_TEXT_COLOR,
        BRAND_LOGO_BACKGROUND_COLOR,
        /**
         * Every constant from AGENT_BUBBLE_STROKE_COLOR through
         * AGENT_BUBBLE_PCI_FORM_INVITATION_BACKGROUND_BTN_COLOR has a default branch in
         * setDefaultConfiguration. Some are in its Agent bubble section and the link preview ones
         * are in its Link preview section.
         */
        AGENT_BUBBLE_STROKE_COLOR,
        AGENT_BUBBLE_BACKGROUND_COLOR,
        AGENT_BUBBLE_MESSAGE_TEXT_COLOR,
        AGENT_BUBBLE_MESSAGE_LINK_TEXT_COLOR,
        AGENT_BUBBLE_TIMESTAMP_TEXT_COLOR,
        AGENT_AVATAR_BACKGROUND_COLOR,
        AGENT_AVATAR_ICON_COLOR,
        AGENT_BUBBLE_LINK_PREVIEW_BACKGROUND_COLOR,
        AGENT_BUBBLE_LINK_PREVIEW_DESCRIPTION_MESSAGE_TEXT_COLOR,
        AGENT_BUBBLE_LINK_PREVIEW_TITLE_MESSAGE_TEXT_COLOR,
        AGENT_BUBBLE_PCI_FORM_INVITATION_TITLE_TEXT_COLOR,
        AGENT_BUBBLE_PCI_FORM_INVITATION_DESCRIPTION_TEXT_COLOR,
        AGENT_BUBBLE_PCI_FORM_INVITATION_BUTTON_TEXT_COLOR,
        AGENT_BUBBLE_PCI_FORM_INVITATION_ICON_TINT_COLOR,
        AGENT_BUBBLE_PCI_FORM_INVITATION_STROKE_COLOR,
        AGENT_BUBBLE_PCI_FORM_INVITATION_BACKGROUND_COLOR,
        AGENT_BUBBLE_PCI_FORM_INVITATION_BACKGROUND_BTN_COLOR,
        /**
         * Every consumer constant from here through CONSUMER_BUBBLE_STROKE_COLOR is seeded by
         * setDefaultConfiguration, split between its Consumer bubble and Link preview sections.
         */
        CONSUMER_BUBBLE_STATE_TEXT_COLOR,
        CONSUMER_BUBBLE_TIMESTAMP_TEXT_COLOR,
        CONSUMER_BUBBLE_MESSAGE_LINK_TEXT_COLOR,
        CONSUMER_BUBBLE_MESSAGE_TEXT_COLOR,
        CONSUMER_BUBBLE_BACKGROUND_COLOR,
        CONSUMER_BUBBLE_LINK_PREVIEW_BACKGROUND_COLOR,
        CONSUMER_BUBBLE_LINK_PREVIEW_DESCRIPTION_MESSAGE_TEXT_COLOR,
        CONSUMER_BUBBLE_LINK_PREVIEW_TITLE_MESSAGE_TEXT_COLOR,
        CONSUMER_BUBBLE_STROKE_COLOR,
        /**
         * All four system constants, including UNREAD_INDICATOR_BUBBLE_TEXT_COLOR, are seeded in
         * the System section of setDefaultConfiguration.
         */
        SYSTEM_BUBBLE_TEXT_COLOR,
        SYSTEM_CONVERSATION_SEPARATOR_TEXT_COLOR,
        UNREAD_INDICATOR_BUBBLE_TEXT_COLOR,
        SYSTEM_CONVERSATION_CONTROLLER_MESSAGE_TEXT_COLOR,
        /**
         * Each feedback constant except FEEDBACK_FRAGMENT_AGENT_DETAILS_NAME gets a default from
         * setDefaultConfiguration. The resource name is the lower-case constant name, for example
         * FEEDBACK_FRAGMENT_STAR reads R.color.feedback_fragment_star.
         */
        FEEDBACK_FRAGMENT_BACKGROUND_COLOR,
        FEEDBACK_FRAGMENT_TITLE_QUESTION,
        FEEDBACK_FRAGMENT_STAR,
        FEEDBACK_FRAGMENT_RATE_TEXT,
        FEEDBACK_FRAGMENT_AGENT_DETAILS_NAME,
        FEEDBACK_FRAGMENT_TITLE_YESNO,
        FEEDBACK_FRAGMENT_YESNO_BTN_DEFAULT_BACKGROUND,
        FEEDBACK_FRAGMENT_YESNO_BTN_STROKE_DEFAULT
    }

    /**
     * Returns the inherited static set itself rather than a copy, so changes one caller makes are
     * seen by every later caller and mixed with the constructor's adds. This class's constants are
     * in it only after at least one UIConfigurationKeys instance has been constructed, because
     * only the constructor adds them.
     */
    public static HashSet<com.evdedex.infra.configuration.UIConfigurationKeys.IBrandingConfigurationKeys> getKeys2() {
        return keys;
    }

    /**
     * Fills in a default for each listed key the BrandingWrapperUtil singleton does not contain,
     * and never replaces an entry that is present, so values put before this call take precedence.
     * For example, if CONSUMER_BUBBLE_BACKGROUND_COLOR was put earlier and
     * CONSUMER_BUBBLE_STROKE_COLOR was not, only the stroke default is stored. Each default is the
     * String that Resources.getString returns for an R.color id, not an int color. The context is
     * dereferenced only inside a branch, so a null context fails with NullPointerException only
     * when some listed key is absent.
     */
    public static void setDefaultConfiguration(Context context) {

        /**
         * Branded bubble
         */

        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.CONVERSATION_BACKGROUND)) {
            // The resource is read only when the key is missing, so keys that are already set cost
            // no Resources lookup. If CONVERSATION_BACKGROUND is absent, this is the first point
            // where a null context would throw.
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.CONVERSATION_BACKGROUND, context.getResources().getString(R.color.conversation_background));
        }

        // Brand bubble keys map one to one onto resources named as the lower-case constant, for
        // example BRAND_BUBBLE_STROKE_COLOR to R.color.brand_bubble_stroke_color.
        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.BRAND_BUBBLE_STROKE_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.BRAND_BUBBLE_STROKE_COLOR, context.getResources().getString(R.color.brand_bubble_stroke_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.BRAND_BUBBLE_BACKGROUND_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.BRAND_BUBBLE_BACKGROUND_COLOR, context.getResources().getString(R.color.brand_bubble_background_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.BRAND_BUBBLE_MESSAGE_TEXT_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.BRAND_BUBBLE_MESSAGE_TEXT_COLOR, context.getResources().getString(R.color.brand_bubble_message_text_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.BRAND_BUBBLE_MESSAGE_LINK_TEXT_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.BRAND_BUBBLE_MESSAGE_LINK_TEXT_COLOR, context.getResources().getString(R.color.brand_bubble_message_link_text_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.BRAND_BUBBLE_TIMESTAMP_TEXT_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.BRAND_BUBBLE_TIMESTAMP_TEXT_COLOR, context.getResources().getString(R.color.brand_bubble_timestamp_text_color));
        }

        /**
         * Agent bubble
         */
        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.AGENT_BUBBLE_STROKE_COLOR)) {
            // Each branch is independent, and a key being present never skips another key's check.
            // For example, a store holding only AGENT_BUBBLE_STROKE_COLOR still receives every
            // other agent default below.
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_STROKE_COLOR, context.getResources().getString(R.color.agent_bubble_stroke_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.AGENT_BUBBLE_BACKGROUND_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_BACKGROUND_COLOR, context.getResources().getString(R.color.agent_bubble_background_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.AGENT_BUBBLE_MESSAGE_TEXT_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_MESSAGE_TEXT_COLOR, context.getResources().getString(R.color.agent_bubble_message_text_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.AGENT_BUBBLE_MESSAGE_LINK_TEXT_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_MESSAGE_LINK_TEXT_COLOR, context.getResources().getString(R.color.agent_bubble_message_link_text_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.AGENT_BUBBLE_TIMESTAMP_TEXT_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_TIMESTAMP_TEXT_COLOR, context.getResources().getString(R.color.agent_bubble_timestamp_text_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.AGENT_AVATAR_BACKGROUND_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.AGENT_AVATAR_BACKGROUND_COLOR, context.getResources().getString(R.color.agent_avatar_background_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.AGENT_AVATAR_ICON_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.AGENT_AVATAR_ICON_COLOR, context.getResources().getString(R.color.agent_avatar_icon_color));
        }

        // The order of these branches does not affect the result, because no branch reads a value
        // another branch writes; each one reads only its own key's presence and its own resource.
        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_BACKGROUND_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_BACKGROUND_COLOR, context.getResources().getString(R.color.agent_bubble_pci_form_invitation_background_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_BUTTON_TEXT_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_BUTTON_TEXT_COLOR, context.getResources().getString(R.color.agent_bubble_pci_form_invitation_button_text_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_DESCRIPTION_TEXT_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_DESCRIPTION_TEXT_COLOR, context.getResources().getString(R.color.agent_bubble_pci_form_invitation_description_text_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_ICON_TINT_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_ICON_TINT_COLOR, context.getResources().getString(R.color.agent_bubble_pci_form_invitation_icon_tint_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_STROKE_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_STROKE_COLOR, context.getResources().getString(R.color.agent_bubble_pci_form_invitation_stroke_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_TITLE_TEXT_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_TITLE_TEXT_COLOR, context.getResources().getString(R.color.agent_bubble_pci_form_invitation_title_text_color));
        }

        // This key is seeded even though the constructor does not add it to the keys set, so it
        // can sit in the store without appearing in getKeys2.
        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_BACKGROUND_BTN_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.AGENT_BUBBLE_PCI_FORM_INVITATION_BACKGROUND_BTN_COLOR, context.getResources().getString(R.color.agent_bubble_pci_form_invitation_background_btn_color));
        }

        /**
         * Consumer bubble
         */
        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.CONSUMER_BUBBLE_STATE_TEXT_COLOR)) {
            // The consumer link preview keys are handled later under Link preview, so every
            // consumer key has been checked by the end of the method, not by the end of this
            // section.
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.CONSUMER_BUBBLE_STATE_TEXT_COLOR, context.getResources().getString(R.color.consumer_bubble_state_text_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.CONSUMER_BUBBLE_TIMESTAMP_TEXT_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.CONSUMER_BUBBLE_TIMESTAMP_TEXT_COLOR, context.getResources().getString(R.color.consumer_bubble_timestamp_text_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.CONSUMER_BUBBLE_MESSAGE_LINK_TEXT_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.CONSUMER_BUBBLE_MESSAGE_LINK_TEXT_COLOR, context.getResources().getString(R.color.consumer_bubble_message_link_text_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.CONSUMER_BUBBLE_MESSAGE_TEXT_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.CONSUMER_BUBBLE_MESSAGE_TEXT_COLOR, context.getResources().getString(R.color.consumer_bubble_message_text_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.CONSUMER_BUBBLE_BACKGROUND_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.CONSUMER_BUBBLE_BACKGROUND_COLOR, context.getResources().getString(R.color.consumer_bubble_background_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.CONSUMER_BUBBLE_STROKE_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.CONSUMER_BUBBLE_STROKE_COLOR, context.getResources().getString(R.color.consumer_bubble_stroke_color));
        }

        /**
         * System
         */
        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.SYSTEM_BUBBLE_TEXT_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.SYSTEM_BUBBLE_TEXT_COLOR, context.getResources().getString(R.color.system_bubble_text_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.SYSTEM_CONVERSATION_SEPARATOR_TEXT_COLOR)) {
            // The resource here is conversation_separator_text_color, without the system_ prefix
            // the key carries. The next branch does the same with
            // conversation_controller_message_text_color, so resource names cannot be derived from
            // key names mechanically.
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.SYSTEM_CONVERSATION_SEPARATOR_TEXT_COLOR, context.getResources().getString(R.color.conversation_separator_text_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.SYSTEM_CONVERSATION_CONTROLLER_MESSAGE_TEXT_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.SYSTEM_CONVERSATION_CONTROLLER_MESSAGE_TEXT_COLOR, context.getResources().getString(R.color.conversation_controller_message_text_color));
        }

        // Like the PCI background button key, this one receives a default even though the
        // constructor leaves it out of the keys set.
        if(!BrandingWrapperUtil.getInstance().containsKey(IBrandingConfigurationKeys.UNREAD_INDICATOR_BUBBLE_TEXT_COLOR)) {
            BrandingWrapperUtil.getInstance().put(IBrandingConfigurationKeys.UNREAD_INDICATOR_BUBBLE_TEXT_COLOR, context.getResources().getString(R.color.unread_indicator_bubble_text_color));
        }

        /**
         * Feedback
         */
        if(!BrandingWrapperUtil.getInstance().containsKey(UIConfigurationKeys.IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_BACKGROUND_COLOR)) {
            // The qualified UIConfigurationKeys.IBrandingConfigurationKeys used from here on names
            // the same nested enum as the bare IBrandingConfigurationKeys used before. The nested
            // type hides any inherited member type of that name, so both spellings reach the same
            // constants and the same store entries.
            BrandingWrapperUtil.getInstance().put(UIConfigurationKeys.IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_BACKGROUND_COLOR, context.getResources().getString(R.color.feedback_fragment_background_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(UIConfigurationKeys.IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_TITLE_QUESTION)) {
            BrandingWrapperUtil.getInstance().put(UIConfigurationKeys.IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_TITLE_QUESTION, context.getResources().getString(R.color.feedback_fragment_title_question));
        }
        // FEEDBACK_FRAGMENT_STAR reads R.color.feedback_fragment_star. No branch in this section
        // handles FEEDBACK_FRAGMENT_AGENT_DETAILS_NAME, so this method leaves that key as it found
        // it.
        if(!BrandingWrapperUtil.getInstance().containsKey(UIConfigurationKeys.IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_STAR)) {
            BrandingWrapperUtil.getInstance().put(UIConfigurationKeys.IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_STAR, context.getResources().getString(R.color.feedback_fragment_star));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(UIConfigurationKeys.IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_RATE_TEXT)) {
            BrandingWrapperUtil.getInstance().put(UIConfigurationKeys.IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_RATE_TEXT, context.getResources().getString(R.color.feedback_fragment_rate_text));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(UIConfigurationKeys.IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_TITLE_YESNO)) {
            BrandingWrapperUtil.getInstance().put(UIConfigurationKeys.IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_TITLE_YESNO, context.getResources().getString(R.color.feedback_fragment_title_yesno));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(UIConfigurationKeys.IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_YESNO_BTN_DEFAULT_BACKGROUND)) {
            BrandingWrapperUtil.getInstance().put(UIConfigurationKeys.IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_YESNO_BTN_DEFAULT_BACKGROUND, context.getResources().getString(R.color.feedback_fragment_yesno_btn_default_background));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(UIConfigurationKeys.IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_YESNO_BTN_STROKE_DEFAULT)) {
            BrandingWrapperUtil.getInstance().put(UIConfigurationKeys.IBrandingConfigurationKeys.FEEDBACK_FRAGMENT_YESNO_BTN_STROKE_DEFAULT, context.getResources().getString(R.color.feedback_fragment_yesno_btn_stroke_default));
        }

        /**
         * Link preview
         */
        if(!BrandingWrapperUtil.getInstance().containsKey(UIConfigurationKeys.IBrandingConfigurationKeys.CONSUMER_BUBBLE_LINK_PREVIEW_BACKGROUND_COLOR)) {
            // Link preview resources drop MESSAGE from the key name. For example,
            // CONSUMER_BUBBLE_LINK_PREVIEW_DESCRIPTION_MESSAGE_TEXT_COLOR reads
            // R.color.consumer_bubble_link_preview_description_text_color, and the title keys
            // follow the same pattern. The background keys keep a one-to-one name.
            BrandingWrapperUtil.getInstance().put(UIConfigurationKeys.IBrandingConfigurationKeys.CONSUMER_BUBBLE_LINK_PREVIEW_BACKGROUND_COLOR, context.getResources().getString(R.color.consumer_bubble_link_preview_background_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(UIConfigurationKeys.IBrandingConfigurationKeys.CONSUMER_BUBBLE_LINK_PREVIEW_DESCRIPTION_MESSAGE_TEXT_COLOR)) {
            BrandingWrapperUtil.getInstance().put(UIConfigurationKeys.IBrandingConfigurationKeys.CONSUMER_BUBBLE_LINK_PREVIEW_DESCRIPTION_MESSAGE_TEXT_COLOR, context.getResources().getString(R.color.consumer_bubble_link_preview_description_text_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(UIConfigurationKeys.IBrandingConfigurationKeys.CONSUMER_BUBBLE_LINK_PREVIEW_TITLE_MESSAGE_TEXT_COLOR)) {
            BrandingWrapperUtil.getInstance().put(UIConfigurationKeys.IBrandingConfigurationKeys.CONSUMER_BUBBLE_LINK_PREVIEW_TITLE_MESSAGE_TEXT_COLOR, context.getResources().getString(R.color.consumer_bubble_link_preview_title_text_color));
        }

        // These three agent branches complete the agent defaults; once they have run, the method
        // has checked every agent constant in the enum.
        if(!BrandingWrapperUtil.getInstance().containsKey(UIConfigurationKeys.IBrandingConfigurationKeys.AGENT_BUBBLE_LINK_PREVIEW_BACKGROUND_COLOR)) {
            BrandingWrapperUtil.getInstance().put(UIConfigurationKeys.IBrandingConfigurationKeys.AGENT_BUBBLE_LINK_PREVIEW_BACKGROUND_COLOR, context.getResources().getString(R.color.agent_bubble_link_preview_background_color));
        }

        if(!BrandingWrapperUtil.getInstance().containsKey(UIConfigurationKeys.IBrandingConfigurationKeys.AGENT_BUBBLE_LINK_PREVIEW_DESCRIPTION_MESSAGE_TEXT_COLOR)) {
            BrandingWrapperUtil.getInstance().put(UIConfigurationKeys.IBrandingConfigurationKeys.AGENT_BUBBLE_LINK_PREVIEW_DESCRIPTION_MESSAGE_TEXT_COLOR, context.getResources().getString(R.color.agent_bubble_link_preview_description_text_color));
        }

        // This is the last branch. The method returns nothing and reports no count, so a caller
        // cannot tell which keys it filled and which were already present.
        if(!BrandingWrapperUtil.getInstance().containsKey(UIConfigurationKeys.IBrandingConfigurationKeys.AGENT_BUBBLE_LINK_PREVIEW_TITLE_MESSAGE_TEXT_COLOR)) {
            BrandingWrapperUtil.getInstance().put(UIConfigurationKeys.IBrandingConfigurationKeys.AGENT_BUBBLE_LINK_PREVIEW_TITLE_MESSAGE_TEXT_COLOR, context.getResources().getString(R.color.agent_bubble_link_preview_title_text_color));
        }
    }
}
