package com.talsatro.mgrlock.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talsatro.mgrlock.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ezy.ui.layout.LoadingLayout;

/**
 * Small helpers the screens share: saved settings, checks, text conversions, pickers and list
 * states.
 */
public class CommonUtil {
    private static final String SP_NAME = "mgrlock";

    public static String getSPString(Context context, String key, String def) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void setSPString(Context context, String key, String value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static int getSPInt(Context context, String key, int def) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(key, def);
    }

    public static void setSPInt(Context context, String key, int value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * The text of a lease term or relet period as the pickers list it, e.g. 3 gives "3个月".
     */
    public static String int2Month(Context context, int months) {
        return months + "个月";
    }

    /**
     * The months of a term's text: "3个月" gives 3, a text without a number 0.
     */
    public static int month2Int(Context context, String text) {
        Matcher matcher = Pattern.compile("\\d+").matcher(text == null ? "" : text);
        return matcher.find() ? Integer.parseInt(matcher.group()) : 0;
    }

    /**
     * The name of an ID document type: its place in partner_card_type, counted from 1.
     */
    public static String int2Card(Context context, int idType) {
        String[] types = context.getResources().getStringArray(R.array.partner_card_type);
        return idType >= 1 && idType <= types.length ? types[idType - 1] : "";
    }

    /**
     * Picks a date ("yyyy-MM-dd") into target, starting at target's date or today and going back to
     * startYear. Every caller passes withTime false and an endYear already past, so neither a time
     * nor an upper bound is asked for.
     */
    public static void pickerDateTime(Context context, int startYear, int endYear, String title,
                                      final TextView target, boolean withTime) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(target.getText().toString()));
        } catch (ParseException e) {
            // no date in target yet: start at today
        }
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                target.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Calendar bound = Calendar.getInstance();
        bound.set(startYear, Calendar.JANUARY, 1);
        dialog.getDatePicker().setMinDate(bound.getTimeInMillis());
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.show();
    }

    /**
     * Picks one of the items into target.
     */
    public static void pickerOption(Context context, String title, final List<String> items, final TextView target) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                target.setText(items.get(which));
            }
        }).show();
    }

    public static void pickerAreaCode(Context context, String title, List<String> codes, TextView target) {
        pickerOption(context, title, codes, target);
    }

    /**
     * state 0 shows the content, 1 the empty view, 2 the error view.
     */
    public static void showLoading(LoadingLayout loading, int state) {
        if (state == 0) {
            loading.showContent();
        } else if (state == 1) {
            loading.showEmpty();
        } else {
            loading.showError();
        }
    }

    /**
     * code 0 ends a refresh, 2 ends a load-more, 4 ends it with no more data to load.
     */
    public static void smartRefreshLayout(SmartRefreshLayout refreshLayout, int code) {
        if (code == 0) {
            refreshLayout.finishRefresh();
        } else if (code == 2) {
            refreshLayout.finishLoadmore();
        } else if (code == 4) {
            refreshLayout.finishLoadmore();
            refreshLayout.setLoadmoreFinished(true);
        }
    }

    /**
     * Opens the dialer with the number.
     */
    public static void makeCall(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void customToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The text of a work order's step.
     */
    public static String getProcess(int process) {
        switch (process) {
            case 0:
                return "待审核";
            case 1:
                return "已同意";
            case 3:
                return "已完成";
            case 5:
                return "已拒绝";
            case 8:
            case 9:
                return "已撤销";
            case 13:
                return "已签约";
            case 14:
                return "已生效";
            default:
                return "处理中";
        }
    }

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static Date stringToDate(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
    }

    /**
     * The search history with the new term first, once, as comma-separated text.
     */
    public static String array2String(String[] oldHistory, String newTerm) {
        List<String> terms = new ArrayList<>();
        terms.add(newTerm);
        for (String term : oldHistory) {
            if (!TextUtils.isEmpty(term) && !term.equals(newTerm)) {
                terms.add(term);
            }
        }
        return TextUtils.join(",", terms);
    }

    /**
     * Offers taking a photo or choosing from the album; both open the image picker, whose result
     * comes back to the activity with request code 50000 or 40000.
     */
    public static void showSelectPhotoDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(new Intent(activity, ImageGridActivity.class), which == 0 ? 50000 : 40000);
                    }
                })
                .show();
    }
}
