/*
 * Shows a consent dialog with a styled message linking to the user agreement, the privacy policy
 * and an SDK document page. onCreate makes it frameless and not cancelable, onCreateView inflates
 * the layout, and onActivityCreated sizes the window, wires the buttons and builds the linked
 * text. Every click dismisses the dialog first. The ok button stores the is_show_permission flag
 * and calls the confirm listener. The main button opens SimpleMainActivity and finishes the host
 * when mainEnabled allows it. A cancel is handled as an ok click.
 */
package cn.zenrilia.calendar.google.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.core.log.Logger;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.SimpleMainActivity;
import cn.zenrilia.calendar.google.settings.UserProtocolActivity;

public class PrivacyDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Called only after an ok click has stored the consent flag; when null, the flag is still
     * stored.
     */
    private View.OnClickListener confirmListener;
    private TextView agreeButton;
    /**
     * Gates the main button's navigation; true unless changed before the click.
     */
    private boolean mainEnabled;

    public PrivacyDialogFragment() {
        confirmListener = null;
        mainEnabled = true;
    }

    @Override
    public void dismiss() {
        // Dismisses only while attached to a live activity, and uses the state-loss variant so
        // dismissing after state is saved does not throw.
        if (getActivity() != null && isAdded() && !getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
        }
    }

    public void setMainEnabled(boolean mainEnabled) {
        this.mainEnabled = mainEnabled;
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        // Committing after the fragment manager has saved its state throws IllegalStateException;
        // it is logged here instead of crashing the caller.
        try {
            super.show(fm, tag);
        } catch (IllegalStateException ex) {
            Logger.e(ex.getMessage());
        }
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View dialogView = getView();
        // On an early return agreeButton stays null, so a later cancel reaches onClick with null,
        // which only dismisses.
        if (dialogView == null) {
            return;
        }
        final Window window = getDialog().getWindow();
        if (window != null) {
            // The width is 80% of StoragePaths.minCount and the height 62% of
            // StoragePaths.maxCount, truncated; for example, 1080 gives 864.
            window.setLayout((int) (StoragePaths.minCount * 0.8f), (int) (StoragePaths.maxCount * 0.62f));
        }

        agreeButton = dialogView.findViewById(R.id.ok);
        agreeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);

        final TextView msgText = dialogView.findViewById(R.id.content);
        final TextView mainButton = dialogView.findViewById(R.id.main);
        mainButton.setOnClickListener(this);
        // The message is built in reading order, and each link's ClickableSpan is set right after
        // its title is appended.
        final TextSpanBuilder builder = new TextSpanBuilder();
        builder.append("请您使用前充分阅读并理解");
        builder.setColor(getActivity().getResources().getColor(R.color.G_green));
        builder.append("《用户协议》");
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                UserProtocolActivity.start(getActivity(), ViewUtils.getUserAgreementUrl(getActivity()), "用户服务协议");
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                // Replaces ClickableSpan's default link look, which is the link color with an
                // underline, with color Y and no underline.
                textPaint.setColor(getActivity().getResources().getColor(R.color.Y));
                textPaint.setUnderlineText(false);
            }
        });
        builder.append("和");
        builder.setColor(getActivity().getResources().getColor(R.color.G_green));
        builder.append("《隐私权政策》");
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                UserProtocolActivity.start(getActivity(), ViewUtils.getPrivacyUrl(getActivity()), "隐私权政策");
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(getActivity().getResources().getColor(R.color.Y));
                textPaint.setUnderlineText(false);
            }
        });

        builder.append("，需要使用的个人信息说明如下：\n"
                + "1、当您使用本应用或应用在后台运行时，我们会收集您的设备型号、软件系统版本、软件安装列表、Mac地址、唯一设备标识符（IMEI、IMSI、Android_ID、IDFA）、IP、设备序列号用于标识唯一用户、数据统计及信息推送；\n"
                + "2、电话设备：我们会申请电话设备权限，接受并记录您的设备识别码相关信息，用于信息推送和数据统计；\n"
                + "3、存储空间：当您使用黄历、阅读等功能时，我们需要申请存储权限，以通过写入本地缓存的方式存储应用的相关数据，以保证您的信息不会丢失，并降低流量消耗；\n"
                + "4、位置信息：为了为用户提供实时天气查询服务。本应用需要获取您的位置权限，我们会请求您授权位置权限；\n"
                + "5、在使用过程中我们会根据实际场景申请位置信息、摄像头、麦克风等权限，以上所述的权限均不会默认或强制开启，你可以拒绝授予这些权限；\n"
                + "6、我们使用的SDK技术，由合作第三方机构提供，我们仅能知悉其要求获得授权的权限（IMEI、IMSI、MAC地址、软件安装列表等），其使用目的范围方式详见");
        builder.append("《SDK技术说明文档》");
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Unlike the other two links, this URL is fixed here rather than fetched from
                // ViewUtils.
                UserProtocolActivity.start(getActivity(), "http://calendar.example/static/mobile/sdkdoc.html", "SDK技术说明文档");
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(getActivity().getResources().getColor(R.color.Y));
                textPaint.setUnderlineText(false);
            }
        });

        builder.append("；\n7、您可以申请注销您的个人信息，在注销账户之后，我们将停止为您提供产品或服务，并依据您的要求，删除您的个人信息；\n");
        builder.setColor(getActivity().getResources().getColor(R.color.G_green));

        msgText.setText(builder.build());
        // Without LinkMovementMethod, taps never reach the ClickableSpans and the links do
        // nothing.
        msgText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Because setCancelable(false) stops back presses and outside taps, this runs when the
        // dialog is cancelled in code, and it behaves like an agreement.
        onClick(agreeButton);
    }

    @Override
    public void onClick(View view) {
        // Dismissal happens for every view; a view with any other id gets nothing else.
        dismiss();
        if (view != null && view.getId() == R.id.main) {
            if (mainEnabled
                    && getActivity() != null
                    && !getActivity().isFinishing()
            ) {
                AdEventLogger.logEventDetailed("click", -3L, 188, 0, "", "");
                // overridePendingTransition comes after finish so the animation applies to this
                // switch.
                getActivity().startActivity(new Intent(getActivity(), SimpleMainActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.f_in, R.anim.f_out);
            }
        } else if (view != null && view.getId() == R.id.ok) {
            // The flag is written before the listener check, so consent is recorded even with no
            // listener.
            AppSettings.getInstance(getActivity()).putBooleanValue("is_show_permission", true);
            if (confirmListener != null) {
                AdEventLogger.logEventDetailed("click", -2L, 188, 0, "", "");
                confirmListener.onClick(view);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with PrivacyDialogTheme; setCancelable(false) forces a choice through the
        // buttons.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.PrivacyDialogTheme);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root params are dropped; the window size is
        // set later, in onActivityCreated.
        return inflater.inflate(R.layout.o_official_fragment_layout_48, null);
    }

}
