/*
 * Order record with Lombok accessors, builder and constructors; @Parcel lets the wrapper in this
 * package set its package-visible fields directly.
 */
package com.calnoza.smart.meeting.model;

import org.parceler.Parcel;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Parcel
public class OrderModel {
    long createTime;
    int cycle;
    int memberType;
    String memberTypeName;
    String netAmount;
    String orderNo;
    int payMethod;
    long renewalEndTime;
    long renewalStartTime;
}
