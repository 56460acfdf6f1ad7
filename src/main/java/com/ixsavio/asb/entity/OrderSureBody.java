/*
 * Data for an order confirmation: three money amounts (discount, freight, rental), the delivery
 * address, the ordered product entries and a list of leaders. Each field has a getter/setter pair
 * that stores and returns the same reference, with no computed totals.
 */
package com.ixsavio.asb.entity;

import java.util.ArrayList;
import java.util.List;

public class OrderSureBody {

    /**
     * The amounts are doubles, so a sum such as rental + freight - discount can carry binary
     * rounding error and should be formatted before it is shown.
     */
    private double discount;//优惠金额
    private double freight;//运费
    private double rental;//商品租金
    private OrderReceiveAddress orderReceiveAddress;//订单商品收货地址信息Vo
    /**
     * Declared as ArrayList rather than List, so setListOrderProductVo accepts only that concrete
     * class, unlike listLeader below.
     */
    private ArrayList<ListOrderProductVo> listOrderProductVo;//订单商品信息Vo
    private List<ListLeader> listLeader;

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public List<ListLeader> getListLeader() {
        return listLeader;
    }

    public void setListLeader(List<ListLeader> listLeader) {
        this.listLeader = listLeader;
    }

    public ArrayList<ListOrderProductVo> getListOrderProductVo() {
        return listOrderProductVo;
    }

    public void setListOrderProductVo(ArrayList<ListOrderProductVo> listOrderProductVo) {
        this.listOrderProductVo = listOrderProductVo;
    }

    public OrderReceiveAddress getOrderReceiveAddress() {
        return orderReceiveAddress;
    }

    public void setOrderReceiveAddress(OrderReceiveAddress orderReceiveAddress) {
        this.orderReceiveAddress = orderReceiveAddress;
    }

    public double getRental() {
        return rental;
    }

    public void setRental(double rental) {
        this.rental = rental;
    }
}
