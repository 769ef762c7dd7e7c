/*
 * Shows the shopping cart as an expandable list: one group per supplier of customs-clearance
 * items, sorted by supplier name, plus one final group for all other items. Each group's rows are
 * its items followed by one footer row with totals, tax and a settle button. setData() builds the
 * parallel lists mSupplierList and mBondedChild, and it fills mTaxedChild through sort(); group
 * positions index into these lists. Quantity changes, removals and settlement go through the
 * fragment's cart controller. Selection toggles change the CartItem flags in place, redraw the
 * list and post MSG_CODE_UPDATE to the handler.
 */
package com.velvatro.tempusmall.cart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.cart.model.CartItem;
import com.velvatro.tempusmall.order.ConfirmOrderActivity;
import com.velvatro.tempusmall.product.ProductActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.dialog.DialogUtils;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.ImgUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Group positions 0..n-1 are the bonded suppliers, in the same order as mBondedChild. If any
 * non-clearance items exist, they form one extra group at the end, and isTaxedGoods() identifies
 * it by that position.
 */
public class CartAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "CartAdapter";
    /**
     * A CartItem whose getSaleStatus() equals this value is drawn greyed out, and its quantity
     * buttons do nothing.
     */
    private static final int STATUS_CART_ITEM = 2;

    /**
     * Holds every item handed to addAllRefresh(). It feeds setData(), getSelectItems(-1) and the
     * deselection done before settlement.
     */
    private List<CartItem> data;
    private Handler mHandler;

    private AQuery mAQuery;
    private Dialog mDlg;
    /**
     * Holds the item whose remove icon was tapped last. The shared confirm dialog removes this
     * item, so it must be set before mDlg is shown.
     */
    private CartItem mSelectItem;
    private List<String> mSupplierList; //显示的供应商，list中没有两个供应商是一样的
    private List<List<CartItem>> mBondedChild;  //保税商品集合
    private List<CartItem> mTaxedChild; //一般贸易的商品
    /**
     * When true, child rows draw the remove icon as INVISIBLE, which keeps its space in the
     * layout.
     */
    private boolean isHideDelIcon;

    private Context mContext;
    private CartFragment mCartFragment;

    /**
     * Items with stock below this value get a low-stock tip in their row.
     */
    private static final int MINIMUM_STOCK = 20;

    /**
     * Creates the empty lists and the remove-confirmation dialog once. The dialog is then reused
     * for every removal.
     */
    public CartAdapter(CartFragment cartFragment, Handler handler) {
        mCartFragment = cartFragment;
        mHandler = handler;
        mContext = mCartFragment.getActivity();
        mAQuery = new AQuery(mContext);
        data = new ArrayList<>();
        mSupplierList = new ArrayList<>();
        mBondedChild = new ArrayList<>();
        mTaxedChild = new ArrayList<>();

        initDlg();
    }

    /**
     * Builds the warning dialog. The right button passes mSelectItem to the controller's remove
     * request, and the left button only dismisses the dialog.
     */
    private void initDlg() {
        DialogUtils dlgUtils = new DialogUtils(mContext);
        mDlg = dlgUtils.createDlgWarn(mContext.getString(R.string.dlg_tip_remove_cart),
                mContext.getString(R.string.cancel),
                mContext.getString(R.string.confirm),
                new DialogUtils.WarnListener() {
                    @Override
                    public void rightClick() {
                        mCartFragment.getCartController().requestRemoveCartItem(mSelectItem);
                        mDlg.dismiss();
                    }

                    @Override
                    public void leftClick() {
                        mDlg.dismiss();
                    }
                });
    }


    //供应商数目
    @Override
    public int getGroupCount() {
        return mSupplierList.size();
    }

    /**
     * 子节点的数目。<p/>
     * 其中一个作为底部的显示。
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // The extra 1 is the footer row. A group with 3 items reports 4 children, and child
        // position 3 is drawn as the footer.
        return useData(isTaxedGoods(groupPosition), groupPosition).size() + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Positions double as ids. hasStableIds() returning true rests on the group and child
        // order not changing between rebuilds.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CommUtil.logD(TAG, "groupPostion = " + groupPosition
                + " group size = " + getGroupCount());
        ParentViewHolder parentHolder = null;

        if (convertView == null) {
            parentHolder = new ParentViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cart_storage_top, null);
            parentHolder.tvDivider = (TextView) convertView.findViewById(R.id.tvDivider);
            parentHolder.tvInnerDivider = (TextView) convertView.findViewById(R.id.tvInnerDivider);
            parentHolder.tvTitleName = (TextView) convertView.findViewById(R.id.tvTitleName);
            parentHolder.ivItemCheck = (ImageView) convertView.findViewById(R.id.ivItemCheck);
            parentHolder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
            parentHolder.llSupplierItem = convertView.findViewById(R.id.llSupplierItem);
            convertView.setTag(parentHolder);
        } else {
            parentHolder = (ParentViewHolder) convertView.getTag();
        }

        // The top divider appears only on the trailing group for non-clearance items when it is
        // not the sole group, which separates it from the supplier groups above it.
        parentHolder.tvDivider.setVisibility(isTaxedGoods(groupPosition) && groupPosition != 0 ? View.VISIBLE : View.GONE);

        // Only the first and the last group show a section title. Its text depends on whether that
        // group is the non-clearance group.
        if (groupPosition == 0 || groupPosition == mSupplierList.size() - 1) {
            parentHolder.tvTitleName.setText(isTaxedGoods(groupPosition) ? mContext.getString(R.string.cart_taxed_goods)
                    : mContext.getString(R.string.cart_bonded_goods));
            parentHolder.tvTitleName.setVisibility(View.VISIBLE);
            parentHolder.tvInnerDivider.setVisibility(View.VISIBLE);
        } else {
            parentHolder.tvTitleName.setVisibility(View.GONE);
            parentHolder.tvInnerDivider.setVisibility(View.GONE);
        }

        parentHolder.ivItemCheck.setImageResource(R.drawable.ic_selector_check);
        // The supplier check mark is selected only when every item in the group is selected. An
        // empty group counts as all selected.
        parentHolder.ivItemCheck.setSelected(isSuppliserAllSelect(groupPosition));
        parentHolder.tvItemName.setText(mSupplierList.get(groupPosition));
        // The listener is bound again on every bind, because a recycled header view may belong to
        // a different group position.
        itemParentClickListener(parentHolder.llSupplierItem, parentHolder.ivItemCheck, groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CommUtil.logD(TAG, "childSize=" + getChildrenCount(groupPosition)
                + "childPos=" + childPosition + "&isLast="
                + isLastChild + "&groupPostion=" + groupPosition);
        ChildViewHolder childHolder = null;
        ChildOtherHolder otherHolder = null;
        boolean isTaxed = isTaxedGoods(groupPosition);

        // The footer and item rows use different layouts but share one recycle pool. Each branch
        // checks the tag's holder type, and it inflates a new view when the recycled view is the
        // other kind.
        if (isLastChild) {
            if (convertView != null && convertView.getTag() instanceof ChildOtherHolder) {
                otherHolder = (ChildOtherHolder) convertView.getTag();
            } else {
                otherHolder = new ChildOtherHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cart_storage_bottom, null);
                otherHolder.tvAllPriceWarning = (TextView) convertView.findViewById(R.id.tvAllPriceWarning);
                otherHolder.tvJieSuan = (TextView) convertView.findViewById(R.id.tvJieSuan);
                otherHolder.tvSpzj = (TextView) convertView.findViewById(R.id.tvSpzj);
                otherHolder.tvTax = (TextView) convertView.findViewById(R.id.tvTax);
                otherHolder.tvTaxTotal = (TextView) convertView.findViewById(R.id.tvTaxTotal);
                convertView.setTag(otherHolder);
            }

            // The group total comes from the controller by group position, so the controller's
            // grouping must match this adapter's grouping.
            double allPrice = mCartFragment.getCartController().getProductsPriceTotal(groupPosition);
            otherHolder.tvSpzj.setText(String.format(mContext.getString(R.string.label_price), allPrice));

            List<CartItem> selectList = getSelectItems(groupPosition);
            boolean isOverThousand = false;
            // Example: two selected items totalling 1200 set the flag. A single selected item
            // totalling 1500 does not set it here.
            if (allPrice > 1000 && selectList.size() > 1) {
                isOverThousand = true;
            }

            boolean isProductOverThousand = false;
            for (CartItem item : selectList) {
                // The unit price is the discount price when it is non-zero, otherwise the member
                // price. Example: a unit price of 600 with quantity 2 gives 1200, which exceeds
                // 1000 and sets the flag.
                double d = item.getDiscountPrice() != 0 ? item.getDiscountPrice() : item.getMemberPrice();
                int quantity = item.getQuantity();
                if (quantity > 1 && (quantity * d) > 1000) {
                    isProductOverThousand = true;
                }
            }

            // The warning applies only to supplier groups, never to the non-clearance group.
            boolean isShowWarning = (isOverThousand || isProductOverThousand) && !isTaxed;
            otherHolder.tvAllPriceWarning.setVisibility(isShowWarning ? View.VISIBLE : View.GONE);

            // Settling needs at least one selected item in the group and no warning. Example: an
            // empty selection disables the button even when no warning shows.
            setBtnEnable(otherHolder.tvJieSuan, !isShowWarning && selectList.size() > 0);
            itemJieSuanListener(otherHolder.tvJieSuan, groupPosition);

            if (!isTaxedGoods(groupPosition)) {
                double tax = mCartFragment.getCartController().getTaxTotal(groupPosition);
                otherHolder.tvTaxTotal.setText(String.format(mContext.getString(R.string.label_price), tax));
                // A tax total of 50 or less is drawn struck through. Example: 30 is struck through
                // and 80 is shown plain. Flags are reset in the other branch because footer views
                // are recycled.
                if (tax <= 50) {
                    otherHolder.tvTaxTotal.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    otherHolder.tvTaxTotal.setPaintFlags(0);
                }
                otherHolder.tvTax.setVisibility(View.VISIBLE);
                otherHolder.tvTaxTotal.setVisibility(View.VISIBLE);
            } else {
                otherHolder.tvTax.setVisibility(View.GONE);
                otherHolder.tvTaxTotal.setVisibility(View.GONE);
            }

        } else {
            if (convertView != null && convertView.getTag() instanceof ChildViewHolder) {
                childHolder = (ChildViewHolder) convertView.getTag();
            } else {
                childHolder = new ChildViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cart_list, null);
                childHolder.ivItemCheck = (ImageView) convertView.findViewById(R.id.ivItemCheck);
                childHolder.ivItemRemove = (ImageView) convertView.findViewById(R.id.ivItemRemove);
                childHolder.ivPlus = (ImageView) convertView.findViewById(R.id.ivPlus);
                childHolder.ivSub = (ImageView) convertView.findViewById(R.id.ivSub);
                childHolder.tvJinTax = (TextView) convertView.findViewById(R.id.tvJinTax);
                childHolder.tvBuyNum = (TextView) convertView.findViewById(R.id.tvBuyNum);
                childHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                childHolder.tvSku = (TextView) convertView.findViewById(R.id.tvSku);
                childHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                childHolder.tvSaleOff = (TextView) convertView.findViewById(R.id.tvSaleOff);
                childHolder.tvSalePrice = (TextView) convertView.findViewById(R.id.tvSalePrice);
                childHolder.tvStockTip = (TextView) convertView.findViewById(R.id.tvStockTip);
                childHolder.tvsyTax = (TextView) convertView.findViewById(R.id.tvsyTax);
                convertView.setTag(childHolder);
            }

            final CartItem item;
            // Supplier groups read mBondedChild at the same index as the group. The non-clearance
            // group reads the flat mTaxedChild list, so its group index is not used for the
            // lookup.
            if (!isTaxed)
                item = mBondedChild.get(groupPosition).get(childPosition);
            else
                item = mTaxedChild.get(childPosition);

            childHolder.ivItemRemove.setVisibility(isHideDelIcon ? View.INVISIBLE : View.VISIBLE);
            childHolder.tvName.setText(item.getName());

            if (TextUtils.isEmpty(item.getSkuContent())) {
                childHolder.tvSku.setVisibility(View.GONE);
            } else {
                childHolder.tvSku.setText(item.getSkuContent());
                childHolder.tvSku.setVisibility(View.VISIBLE);
            }

            ImgUtils.setListIconWithPre(mAQuery, convertView, parent, item.getThumbnailUrl100(),
                    childPosition, R.id.ivPic, 0, R.drawable.default_icon_200, false);

            String price;
            // With a non-zero discount, the main price is the discount price and the member price
            // is shown struck through beside it. Without a discount, that second view is hidden.
            if (item.getDiscountPrice() != 0) {
                price = String.format(mContext.getString(R.string.label_price), item.getDiscountPrice());
                childHolder.tvSalePrice.setText(String.format(mContext.getString(R.string.label_price), item.getMemberPrice()));
                childHolder.tvSalePrice.setVisibility(View.VISIBLE);
                childHolder.tvSalePrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                price = String.format(mContext.getString(R.string.label_price), item.getMemberPrice());
                childHolder.tvSalePrice.setVisibility(View.GONE);
            }

            // The promotion badge shows only when the promotion name is non-null and not blank
            // after trimming.
            if (item.getPromotionName() != null && !"".equals(item.getPromotionName().trim())) {
                childHolder.tvSaleOff.setVisibility(View.VISIBLE);

            } else {
                childHolder.tvSaleOff.setVisibility(View.GONE);
            }
            childHolder.tvPrice.setText(price);


            //商品上的税率
            String taxRate = String.format(mContext.getString(R.string.cart_shiyong_tax1), item.getTaxRate() * 100) + "%";
            childHolder.tvsyTax.setText(taxRate);

            //该商品的税款
            double money = (item.getDiscountPrice() != 0 ? item.getDiscountPrice() : item.getMemberPrice()) * item.getQuantity();
            double allTax = money * item.getTaxRate();
            String money_tax = String.format(mContext.getString(R.string.cart_price_tax), money, allTax);
            childHolder.tvJinTax.setText(money_tax);
            childHolder.tvBuyNum.setText(item.getQuantity() + "");
            childHolder.ivItemCheck.setSelected(item.isSelect());

            // Low-stock tip. For a row with the sale status below, setXiaJiaItem() then replaces
            // this text with its own label.
            if (item.getStock() < MINIMUM_STOCK) {
                childHolder.tvStockTip.setText(mContext.getString(R.string.stock_jinzhang));
                childHolder.tvStockTip.setVisibility(View.VISIBLE);
            } else {
                childHolder.tvStockTip.setVisibility(View.INVISIBLE);
            }

            // Matching rows lose their quantity listeners and are greyed out. The other branch
            // restores the normal colours, because a recycled row may still carry grey text from
            // an earlier item.
            if (item.getSaleStatus() == STATUS_CART_ITEM) {
                setXiaJiaItem(childHolder, item);
                childHolder.ivPlus.setOnClickListener(null);
                childHolder.ivSub.setOnClickListener(null);
            } else {
                numListener(childHolder.ivPlus, childHolder.ivSub, item);
                setNormalItem(childHolder, item);
            }

            itemSelectListener(childHolder.ivItemCheck, item);
            itemRemoveListener(childHolder.ivItemRemove, item);
            openProductListener(convertView, item);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Splits items by their customs-clearance flag. Flagged items are grouped under supplier name
     * in a TreeMap, which gives ascending key order. All other items are appended straight to
     * mTaxedChild, which is a side effect on the adapter's own state.
     */
    private Map<String, ArrayList<CartItem>> sort(List<CartItem> list) {
        TreeMap<String, ArrayList<CartItem>> tm = new TreeMap<String, ArrayList<CartItem>>();
        for (int i = 0; i < list.size(); i++) {
            CartItem cartItem = list.get(i);
            if (cartItem.isIsCustomsClearance()) {
                if (tm.containsKey(cartItem.getSupplierName())) {
                    ArrayList<CartItem> tempList = tm.get(cartItem.getSupplierName());
                    tempList.add(cartItem);

                } else {
                    ArrayList<CartItem> newList = new ArrayList<CartItem>();
                    newList.add(cartItem);
                    tm.put(cartItem.getSupplierName(), newList);
                }
            } else {
                mTaxedChild.add(cartItem);
            }
        }
        return tm;
    }

    @SuppressWarnings("unchecked")
    private void setData() {
        // mSupplierList and mBondedChild are filled in the same key order, so index i of one
        // matches index i of the other.
        Map<String, ArrayList<CartItem>> dataMap = sort(data);

        // None of the lists is cleared here. Calling addAllRefresh() without clear() first keeps
        // the earlier groups and adds new ones after them, and it processes the old items in data
        // again.
        for (Iterator it = dataMap.keySet().iterator(); it.hasNext(); ) {
            String supplierName = (String) it.next();
            mSupplierList.add(supplierName);
            ArrayList<CartItem> childList = dataMap.get(supplierName);
            mBondedChild.add(childList);
        }

        // The label for the non-clearance group is added last and only when that group has items.
        // This is the position isTaxedGoods() treats as that group when both kinds exist.
        if (mTaxedChild.size() != 0) {
            mSupplierList.add(mContext.getString(R.string.cart_taxed_supplier));
        }
    }

    private void setBtnEnable(TextView tv, boolean isEnable) {
        tv.setEnabled(isEnable);
    }

    /**
     * Marks an item with the configured sale status. It shows the status label in the stock-tip
     * view and greys the name, price and tax texts.
     */
    private void setXiaJiaItem(ChildViewHolder holder, CartItem item) {
        holder.tvStockTip.setText(mContext.getString(R.string.label_xia_jia));
        holder.tvStockTip.setVisibility(View.VISIBLE);
        setGrayText(holder.tvName);
        setGrayText(holder.tvPrice);
        setGrayText(holder.tvsyTax);
        setGrayText(holder.tvJinTax);
    }

    private void setGrayText(TextView tv) {
        tv.setTextColor(mContext.getResources().getColor(R.color.text_unable));
    }

    private void setNormalItem(ChildViewHolder holder, CartItem item) {
        holder.tvName.setTextColor(mContext.getResources().getColor(R.color.text_deep_gray));
        holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.text_red));
        holder.tvsyTax.setTextColor(mContext.getResources().getColor(R.color.text_light_gray));
        holder.tvJinTax.setTextColor(mContext.getResources().getColor(R.color.text_light_gray));
    }

    /**
     * Tapping anywhere on an item row opens the product screen with the item's product id as the
     * "id" extra.
     */
    private void openProductListener(View view, final CartItem item) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                Intent intent = new Intent(mCartFragment.getBaseActivity(),
                        ProductActivity.class);
                intent.putExtra("id", item.getProductId());
                CommUtil.startActivity(mCartFragment.getActivity(), intent);
            }
        });
    }

    //数量的调整
    private void numListener(View plusView, View subView, final CartItem item) {
        // Asks the controller for quantity plus one. The item's quantity is not changed here, so
        // the row updates only through whatever the controller does with the request.
        plusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                int num = item.getQuantity();
                mCartFragment.getCartController().requestUpdateCartItem(item, ++num);
            }
        });

        subView.findViewById(R.id.ivSub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                int num = item.getQuantity();
                // Decreasing stops at 1, so no request below a quantity of 1 is made. Example: at
                // quantity 1 the tap does nothing.
                if (num > 1) {
                    mCartFragment.getCartController().requestUpdateCartItem(item, --num);
                }
            }
        });
    }

    private void itemSelectListener(View view, final CartItem item) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // The selection flag is flipped in place on the shared CartItem. The list is then
                // redrawn and the handler notified so totals can be refreshed.
                item.setSelect(!item.isSelect());
                notifyDataSetChanged();
                mHandler.sendEmptyMessage(CartFragment.MSG_CODE_UPDATE);
            }
        });
    }

    //去结算的订单中的商品信息
    private void itemJieSuanListener(TextView tv, final int groupPos) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                Intent intent = new Intent(mCartFragment.getActivity(), ConfirmOrderActivity.class);
                //筛选出该供应商的东西
                fileterSupplierGoods(groupPos);
                intent.putExtra("ShopingCart", mCartFragment.getCartController().getShopingCart());
                // The flag tells the order screen whether this group is the non-clearance group.
                intent.putExtra("isTaxed", isTaxedGoods(groupPos));

                CommUtil.startActivity(mCartFragment.getActivity(), intent);
            }
        });
    }

    private void fileterSupplierGoods(int groupPos) {
        //只取分组时的内容
        List<CartItem> tempList = useData(isTaxedGoods(groupPos), groupPos);
        // Membership uses List.contains, which goes by CartItem.equals. Items in the group keep
        // their selection, and every other selected item is deselected.
        for (CartItem item : data) {
            CommUtil.logD(TAG, "item in" + tempList.contains(item) + " list.");
            if (item.isSelect() && !tempList.contains(item)) {
                item.setSelect(false);
            }
        }
    }

    /**
     * 供应商对应的商品全部选择。
     *
     * @param view
     * @param iv       供应商的图标
     * @param groupPos 供应商该的群组位置
     */
    private void itemParentClickListener(View view, final ImageView iv, final int groupPos) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // Selection toggles as a whole. If all items are selected they are all cleared;
                // otherwise all are selected. Example: 2 of 3 selected becomes 3 of 3.
                boolean status = !isSuppliserAllSelect(groupPos);

                List<CartItem> selectItem = useData(isTaxedGoods(groupPos), groupPos);
                for (CartItem item : selectItem) {
                    item.setSelect(status);
                    // The redraw and the handler message happen once per item in the group, inside
                    // the loop.
                    notifyDataSetChanged();
                    mHandler.sendEmptyMessage(CartFragment.MSG_CODE_UPDATE);
                }
            }
        });
    }

    private void itemRemoveListener(View view, final CartItem item) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // The item is remembered before the dialog opens, because the dialog's confirm
                // button reads mSelectItem.
                mSelectItem = item;
                mDlg.show();
            }
        });
    }

    /**
     * 判断是不是报税的商品
     */
    private boolean isTaxedGoods(int groupPos) {
        // When both kinds exist, only the last position is the non-clearance group. When only
        // non-clearance items exist, every position counts as that group, and position 0 is the
        // only one. With no non-clearance items, or with none of either kind, the result is false.
        boolean isTaxed = false;
        if (hasTaxedBonded()) {
            if (groupPos == mSupplierList.size() - 1) {
                isTaxed = true;
            }
        } else {
            if (mTaxedChild.size() == 0) {
                isTaxed = false;
            } else if (mBondedChild.size() == 0) {
                isTaxed = true;
            }
        }
        return isTaxed;
    }

    /**
     * 该供应商的商品是否全部选中
     */
    private boolean isSuppliserAllSelect(int whichSupplier) {
        // Returns true for an empty group, because nothing inside it is unselected.
        for (CartItem item : getSupplierList(whichSupplier)) {
            if (!item.isSelect()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否报税冰保税的商品都存在
     */
    private boolean hasTaxedBonded() {
        return mTaxedChild.size() != 0 && mBondedChild.size() != 0;
    }

    private List<CartItem> useData(boolean isTaxed, int pos) {
        // The non-clearance case ignores pos. The bonded case requires pos to be a valid index
        // into mBondedChild.
        return isTaxed ? mTaxedChild : mBondedChild.get(pos);
    }

    /**
     * Redraws immediately so that every visible row picks up the new icon visibility.
     */
    public void controllDelIcon(boolean isHide) {
        isHideDelIcon = isHide;
        notifyDataSetChanged();
    }

    //传入的int是-1时返回所有商品，否则返回该分组中被选中的商品
    public List<CartItem> getSelectItems(int position) {
        List<CartItem> list = new ArrayList<>();
        // With -1, every item in data is returned, whatever its selection state.
        if (position == -1) {
            for (int i = 0; i < data.size(); i++) {
                list.add(data.get(i));
            }
        } else {
            //先判断位置，再决定被选取出的商品
            for (CartItem item : useData(isTaxedGoods(position), position)) {
                if (item.isSelect()) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    //返回的是显示在Fragment中的数据
    public List<CartItem> getSupplierList(int whichSupplier) {
        // Returns the adapter's own list for the group, not a copy. Changes to its items affect
        // what the adapter shows.
        return useData(isTaxedGoods(whichSupplier), whichSupplier);
    }


    /**
     * Empties all four lists. It does not redraw, so the next addAllRefresh() or
     * notifyDataSetChanged() shows the result.
     */
    public void clear() {
        data.clear();
        mSupplierList.clear();
        mBondedChild.clear();
        mTaxedChild.clear();
    }

    /**
     * The order matters here: the items are appended, the groups are built, the controller marks
     * everything selected, and then the list is redrawn.
     */
    public void addAllRefresh(List<CartItem> allItem) {
        data.addAll(allItem);
        setData();
        mCartFragment.getCartController().setAllSelect(true);
        notifyDataSetChanged();
    }


    /**
     * Holds the footer row's views: the warning, the settle button, the price total and the tax
     * label and total.
     */
    private class ChildOtherHolder {
        TextView tvAllPriceWarning;
        TextView tvJieSuan;
        TextView tvSpzj;
        TextView tvTax;
        TextView tvTaxTotal;
    }

    /**
     * Holds the group header's views. llSupplierItem is the tap target that toggles selection for
     * the whole group.
     */
    private class ParentViewHolder {
        TextView tvDivider;
        TextView tvInnerDivider;
        TextView tvTitleName;
        ImageView ivItemCheck;
        TextView tvItemName;
        View llSupplierItem;
    }

    /**
     * Holds an item row's views, which are reused across recycled rows. Every bind must set each
     * view's text, visibility and colour again.
     */
    private class ChildViewHolder {
        ImageView ivItemCheck;
        ImageView ivItemRemove;
        ImageView ivPlus;
        ImageView ivSub;
        TextView tvJinTax;
        TextView tvBuyNum;
        TextView tvName;
        TextView tvSku;
        TextView tvPrice;
        TextView tvSaleOff;
        TextView tvSalePrice;
        TextView tvStockTip;
        TextView tvsyTax;
    }
}
