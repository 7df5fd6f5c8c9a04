/*
 * Shows a notice taken from the fragment arguments and, for notices of type "3", lets the user add
 * or edit delivery addresses and bind one to the notice's order. onCreateView fills the views and
 * starts the address fetch. One HttpHandler class takes every server reply and, by its type code,
 * redraws the address list, refreshes it after an add or edit, or shows the bind-success prompt.
 * Focusing an address row copies its values into the name, phone, addr and addressId fields, which
 * the attach button then sends with orderId. The edit dialog and the cascading province, city and
 * district pickers share pPosition, cPosition and regionId, so a city list opens only after a
 * province is picked and a district list only after a city.
 */
package com.brasatia.app.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.adapter.AddressAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.Address;
import com.brasatia.app.bean.City;
import com.brasatia.app.bean.DeliverAddress;
import com.brasatia.app.bean.Province;
import com.brasatia.app.bean.Region;
import com.brasatia.app.bean.UserMsgComment;
import com.brasatia.app.utils.CheckPhoneNumber;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Relies on UserBaseFragment for setTitle, getSwipeWrapper, the context field and click handling
 * of the base views.
 */
public class UserMsgPushNotiDetailFragment extends UserBaseFragment {
    TextView title;
    TextView content;
    TextView date;
    LinearLayout delAddrWrapper;
    TextView addAddr;
    TextView attachAddr;
    /**
     * Address list parsed from the latest type 1 reply; each refresh replaces it.
     */
    List<DeliverAddress> delList;
    LayoutInflater inflater;
    UserMsgComment currentComment;
    View root;
    /**
     * Edit dialog from the latest showDialog call; the add and edit reply handlers dismiss
     * whichever dialog this holds.
     */
    Dialog d;
    Dialog addDialog;
    /**
     * Indexes into address.getProvinces() and into the chosen province's cities; -1 until a pick.
     * They are not reset when a new edit dialog opens, so earlier picks carry over.
     */
    int pPosition = -1;
    int cPosition = -1;
    /**
     * -1 means no district chosen and blocks submission. A picked province or city with an empty
     * sub-list sets 0, which passes the check.
     */
    int regionId = -1;
    /**
     * Values sent by the attach button. They are set only when an address row gains focus and are
     * null before that.
     */
    String name;
    String phone;
    String addr;
    String orderId;
    String addressId;
    /**
     * Province, city and district tree used by the pickers; loaded from AppContext.
     */
    private Address address;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.setTitle(false, true, false, "公告");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        root = getSwipeWrapper(R.layout.user_notice_fragment);
        Bundle b = getArguments();
        title = (TextView) root.findViewById(R.id.notice_title);
        content = (TextView) root.findViewById(R.id.notice_content);
        date = (TextView) root.findViewById(R.id.notice_date);
        content.setText(b.getString("content"));
        date.setText(b.getString("date"));
        orderId = b.getString("id");
        StatService.onEvent(super.context, "NoticeDetail", "公告详情");
        // orderId and addressId both start as the notice id, so attaching before any row gains
        // focus sends that id as the address id.
        addressId = b.getString("id");
        String type = b.getString("type");
        // Only type "3" shows the address section and wires its buttons; for other types addAddr,
        // attachAddr and delAddrWrapper stay null.
        if ("3".equals(type)) {
            root.findViewById(R.id.sys_noti_del_section).setVisibility(View.VISIBLE);
            addAddr = (TextView) root.findViewById(R.id.add_del_addr);
            addAddr.setOnClickListener(this);
            attachAddr = (TextView) root.findViewById(R.id.attach_del_addr);
            attachAddr.setOnClickListener(this);
            delAddrWrapper = (LinearLayout) root.findViewById(R.id.del_addr_wrapper);
            // The fetch runs asynchronously; HttpHandler(1) fills delAddrWrapper when the reply
            // arrives.
            ActivityApi.fetchDeliverAddr(new HttpHandler(1));
            // This may still be null here. createDialog reads it again and asks the user to wait
            // while it is still null.
            address = AppContext.getInstance().getAddressList();
            title.setText(b.getString("title"));
        } else {
            title.setText(b.getString("title"));
        }

        return root;
    }

    /**
     * Adds one row plus a separator for an address. The city text is split on "-" and prefixed
     * only when it has exactly three parts: "A-B-C" with address "X" gives "A B C X", while "A-B"
     * gives just "X".
     */
    private void insertDelAddress(final DeliverAddress del) {
        String[] city = del.getCity().split("-");
        LinearLayout addrItem = (LinearLayout) inflater.inflate(R.layout.user_notice_addr_item, null);
        delAddrWrapper.addView(addrItem);
        TextView tv = (TextView) addrItem.findViewById(R.id.del_addr_text);
        StringBuilder sb = new StringBuilder();
        sb.append("姓名:" + del.getRec_name()
                + "\n电话:" + del.getRec_phone() + "\n")
                .append("收货地址:\n")
                .append("地址:" + (city.length == 3 ?
                        city[0] + " " + city[1] + " " + city[2] + " " : "")
                        + del.getAddress());
        tv.setText(sb.toString());

        // The default badge appears only when is_default is exactly "1".
        if ("1".equals(del.getIs_default())) {
            addrItem.findViewById(R.id.del_default).setVisibility(View.VISIBLE);
        }
        ((TextView) addrItem.findViewById(R.id.del_addr_name)).setText("收货人");

        // 1dp separator line below each address item
        View v = new View(context);
        delAddrWrapper.addView(v);
        // The view has layout params only after addView gives it the wrapper's default
        // LinearLayout params, so the cast works and the separator is then set to 1dp high and
        // full width.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        lp.height = (int) PixelUtil.pxFromDp(context, 1);
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        v.setBackgroundResource(R.color.black);


        // This control opens the edit dialog prefilled with this address.
        View alterAddr = addrItem.findViewById(R.id.del_addr_jump);
        alterAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(del);
            }
        });

        // Selection works by focus rather than click: the row that last gained focus decides what
        // the attach button sends.
        addrItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    name = del.getRec_name();
                    phone = del.getRec_phone();
                    addr = (city.length == 3 ?
                            city[0] + " " + city[1] + " " + city[2] + " " : "")
                            + del.getAddress();
                    addressId = del.getAddress_id();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the ids below are checked afterwards.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.add_del_addr) {
            showDialog(null);
        } else if (i == R.id.attach_del_addr) {
            // Sends whatever the selection fields currently hold; a status 200 reply to
            // HttpHandler(5) opens the success prompt.
            ActivityApi.bindAddrToOrder(orderId, name, phone, addr, addressId, new HttpHandler(5));
        }
    }

    /**
     * Opens the add form when del is null and the edit form otherwise. Each call builds a new
     * dialog and stores it in d.
     */
    private void showDialog(final DeliverAddress del) {


        d = new Dialog(getActivity(), R.style.dialog_with_margin);
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.del_addr_dialog);
        final TextView del_provinceView = (TextView) d.findViewById(R.id.edit_province);
        final TextView del_cityView = (TextView) d.findViewById(R.id.edit_city);
        final TextView del_countryView = (TextView) d.findViewById(R.id.edit_country);

        del_provinceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog(1, del_provinceView, del_cityView, del_countryView);
            }
        });
        del_cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog(2, del_provinceView, del_cityView, del_countryView);
            }
        });
        del_countryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog(3, del_provinceView, del_cityView, del_countryView);
            }
        });
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Inside this method addr and name refer to the dialog's EditTexts, not to the fragment's
        // string fields of the same names.
        final CheckBox cb = (CheckBox) d.findViewById(R.id.addr_check);
        final EditText addr = (EditText) d.findViewById(R.id.delivery_addr);
        final EditText name = (EditText) d.findViewById(R.id.del_addr_name);
        final EditText mobile = (EditText) d.findViewById(R.id.del_addr_mobile);
        TextView textDefault = (TextView) d.findViewById(R.id.default_text);
        // Mobile gets a CheckPhoneNumber(1) focus listener, name and address get a
        // CheckPhoneNumber(2) one; on submit only check1.check is run, on the mobile field.
        final CheckPhoneNumber check1 = new CheckPhoneNumber(1);
        final CheckPhoneNumber check2 = new CheckPhoneNumber(2);
        mobile.setOnFocusChangeListener(check1);
        name.setOnFocusChangeListener(check2);
        addr.setOnFocusChangeListener(check2);
        // Tapping the label toggles the checkbox, so the text acts as part of it.
        textDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb.isChecked()) {
                    cb.setChecked(false);
                } else {
                    cb.setChecked(true);
                }
            }
        });
        textDefault.requestFocus();

        // Validates the form and submits it when the attach button gains focus
        d.findViewById(R.id.del_addr_attach).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // These look up the same views as the enclosing method's locals.
            final CheckBox cb = (CheckBox) d.findViewById(R.id.addr_check);
            final EditText addr = (EditText) d.findViewById(R.id.delivery_addr);
            final EditText name = (EditText) d.findViewById(R.id.del_addr_name);
            final EditText mobile = (EditText) d.findViewById(R.id.del_addr_mobile);

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checks run in order: phone, name, address, then region. The first failure marks
                // its field red where there is one, shows a toast and stops; nothing is sent.
                if (hasFocus) {
                    if (!check1.check(mobile)) {
                        mobile.setBackgroundResource(R.color.edit_text_bg_red);
                        T.show(UserMsgPushNotiDetailFragment.this.getActivity(), "请填写正确的电话号码，如11位手机号", 200);
                    } else if (name.getText().length() == 0) {
                        name.setBackgroundResource(R.color.edit_text_bg_red);
                        T.show(UserMsgPushNotiDetailFragment.this.getActivity(), "请填写姓名", 200);
                    } else if (addr.getText().length() == 0) {
                        addr.setBackgroundResource(R.color.edit_text_bg_red);
                        T.show(UserMsgPushNotiDetailFragment.this.getActivity(), "请填写地址", 200);
                    } else if (regionId == -1) {
                        T.show(UserMsgPushNotiDetailFragment.this.getActivity(), "请选择区域", 200);
                    } else {
                        // The dialog closes before the request; the success handlers call dismiss
                        // on d again.
                        d.dismiss();
                        if (del == null) {
                            // regionId goes out as a string, and the checkbox state sets whether
                            // the address becomes the default.
                            ActivityApi.addDeliveryAddr("" + regionId, addr.getText().toString(), name.getText().toString()
                                    , mobile.getText().toString()
                                    , cb.isChecked(), new HttpHandler(3));
                        } else {
                            ActivityApi.alterDeliveryAddr("" + regionId, del.getAddress_id(), addr.getText().toString(), name.getText().toString()
                                    , mobile.getText().toString()
                                    , cb.isChecked(), new HttpHandler(4));
                        }
                    }
                }
            }
        });

        // This button closes the form without saving.
        d.findViewById(R.id.comment_report_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });


        // Resetting here means a new form cannot be submitted until a district is picked, unless
        // the prefilled address supplies a city id.
        regionId = -1;
        if (del != null) {
            // Prefill follows the same three-part rule as the list row; a city text without
            // exactly three parts leaves the picker views blank.
            String[] city = del.getCity().split("-");
            if (city.length == 3) {
                del_provinceView.setText(city[0]);
                del_cityView.setText(city[1]);
                del_countryView.setText(city[2]);
            }
            // An empty city id leaves regionId unset. A non-numeric one makes parseInt throw
            // NumberFormatException.
            if (!del.getCity_id().equals("")) {
                // For example, city id "12" sets regionId to 12, so the form can be submitted
                // without opening the pickers.
                regionId = Integer.parseInt(del.getCity_id());
            }
            addr.setText(del.getAddress());
            name.setText(del.getRec_name());
            mobile.setText(del.getRec_phone());
            cb.setChecked(del.getIs_default().equals("1"));
        }


        d.show();
    }

    private void promptSuccess() {
        // Shows the under_development layout with its image replaced. It cannot be cancelled, so
        // its button is the only way out.
        final Dialog reporDialog = new Dialog(getActivity(), R.style.dialog_with_margin);
        reporDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        reporDialog.setContentView(R.layout.under_development);
        ImageView iv = (ImageView) reporDialog.findViewById(R.id.img);
        iv.setImageResource(R.drawable.del_addr_prompt);
        reporDialog.show();
        reporDialog.setCancelable(false);

        reporDialog.findViewById(R.id.comment_report_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reporDialog.dismiss();
                // The fragment is left first, then the push list, found by its tag, is refreshed
                // if it exists. The activity is kept first: once popped, the fragment has none.
                android.support.v4.app.FragmentActivity host = getActivity();
                host.onBackPressed();
                FragmentManager f = host.getSupportFragmentManager();
                Fragment pushFrag = f.findFragmentByTag("user_message_official_push");
                if (pushFrag != null) {
                    ((UserMsgPushFragment) pushFrag).refresh();
                }
                f.findFragmentById(R.id.floating_fragment);

            }
        });
    }


    /**
     * One handler class serves every request. The type passed in picks the success action: 1
     * redraws the list, 3 and 4 confirm and refetch, 5 shows the bind prompt.
     */
    class HttpHandler extends JsonHttpResponseHandler {
        private boolean parserError = false;
        int type;

        public HttpHandler(int type) {
            this.type = type;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            try {
                // Success is decided by the status field in the JSON body, not by the HTTP code;
                // any other status shows the body's msg text.
                if (response.getInt("status") == 200) {

                    if (type == 1) {
                        delList = DeliverAddress.parse(response.toString()).getData().getAddressList();
                        // Clearing first keeps repeated fetches from stacking duplicate rows and
                        // separators.
                        delAddrWrapper.removeAllViews();
                        for (DeliverAddress del : delList) {
                            insertDelAddress(del);
                        }
                    } else if (type == 2) {
                        T.show(UserMsgPushNotiDetailFragment.this.context, "保存成功", 200);
                        if (d != null) {
                            d.dismiss();
                        }
                    } else if (type == 3) {
                        d.dismiss();
                        T.show(UserMsgPushNotiDetailFragment.this.context, "新增地址成功", 200);
                        // A new type 1 fetch redraws the list so the added or changed address
                        // appears.
                        ActivityApi.fetchDeliverAddr(new HttpHandler(1));
                    } else if (type == 4) {
                        d.dismiss();
                        T.show(UserMsgPushNotiDetailFragment.this.context, "修改地址成功", 200);
                        ActivityApi.fetchDeliverAddr(new HttpHandler(1));
                    } else if (type == 5) {
                        promptSuccess();
                    }
                } else {
                    T.show(UserMsgPushNotiDetailFragment.this.context, response.getString("msg"), 200);
                }
            } catch (Exception e) {
                // A missing JSON key or a failing view call is only printed; the screen stays as
                // it was.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Failures are only logged, and the user sees no message.
            L.i(responseString);
            L.i("responseString:" + responseString);
            if (throwable != null) {
                L.i("throwable:" + throwable.getMessage());
            }
        }
    }


    /**
     * type 1, 2 and 3 open the province, city and district lists. The address data is read from
     * AppContext if still unset; the method returns without showing anything when that data is
     * missing or the level above has not been picked.
     */
    public void createDialog(final int type, final TextView province, final TextView city, final TextView country) {
        ListView lv = new ListView(getActivity());
        addDialog = new Dialog(getActivity(), R.style.dialog_common);
        addDialog.setTitle(type == 1 ? "省份选择" : (type == 2 ? "城市选择" : "区县选择"));

        AddressAdapter adapter = null;
        if (address == null) {
            address = AppContext.getInstance().getAddressList();
        }
        if (address == null) {
            T.showShort(getActivity(), "省市区数据未加载完成，请稍候");
            return;
        } else {
            if (type == 1) {
                adapter = new AddressAdapter(getActivity(), address.getProvinces(), 1);
            } else if (type == 2) {
                if (pPosition < 0) {
                    T.showShort(getActivity(), "请先选择省份");
                    return;
                }
                adapter = new AddressAdapter(getActivity(), address.getProvinces().get(pPosition).getCities(), 2);
            } else if (type == 3) {
                if (cPosition < 0) {
                    T.showShort(getActivity(), "请先选择城市");
                    return;
                }
                adapter = new AddressAdapter(getActivity(), address.getProvinces().get(pPosition).getCities().get(cPosition).getRegions(), 3);
            }
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Picking a province also preselects its first city and that city's first
                // district. Example: if the first city has regions, regionId becomes the first
                // region's id; if either list is empty, the lower views are cleared and regionId
                // becomes 0.
                if (type == 1) {
                    pPosition = position;
                    province.setText(address.getProvinces().get(position).getName());
                    if (address.getProvinces().get(position).getCities().size() < 1) {
                        city.setText("");
                        country.setText("");
                        regionId = 0;
                    } else {
                        city.setText(address.getProvinces().get(position).getCities().get(0).getName());
                        cPosition = 0;
                        if (address.getProvinces().get(position).getCities().get(0).getRegions().size() < 1) {
                            country.setText("");
                            regionId = 0;
                        } else {
                            country.setText(address.getProvinces().get(position).getCities().get(0).getRegions().get(0).getName());
                            regionId = address.getProvinces().get(position).getCities().get(0).getRegions().get(0).getId();
                        }
                    }
                } else if (type == 2) {
                    // Picking a city preselects its first district in the same way, or sets
                    // regionId to 0 when it has none.
                    cPosition = position;
                    city.setText(address.getProvinces().get(pPosition).getCities().get(position).getName());
                    if (address.getProvinces().get(pPosition).getCities().get(position).getRegions().size() < 1) {
                        country.setText("");
                        regionId = 0;
                    } else {
                        country.setText(address.getProvinces().get(pPosition).getCities().get(cPosition).getRegions().get(0).getName());
                        regionId = address.getProvinces().get(pPosition).getCities().get(cPosition).getRegions().get(0).getId();
                    }
                } else if (type == 3) {
                    // District lookups use the stored pPosition and cPosition, so they follow the
                    // last province and city picks.
                    country.setText(address.getProvinces().get(pPosition).getCities().get(cPosition).getRegions().get(position).getName());
                    regionId = address.getProvinces().get(pPosition).getCities().get(cPosition).getRegions().get(position).getId();
                }
                // Each pick closes the list; each createDialog call builds a fresh ListView and
                // dialog.
                addDialog.dismiss();
            }
        });
        lv.setAdapter(adapter);
        addDialog.setContentView(lv);
        addDialog.show();
    }
}
